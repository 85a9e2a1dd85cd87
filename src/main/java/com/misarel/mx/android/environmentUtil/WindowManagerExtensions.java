/*
 * Interface whose implementers supply a WindowManager through wm(). The two makeScopedViewAddition
 * defaults, one taking ready layout params and one an initializer for them, forward this object to
 * WindowManagerExtensionsDefaults.
 */
package com.misarel.mx.android.environmentUtil;

import android.view.View;
import android.view.WindowManager;

import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.Initializer;

public interface WindowManagerExtensions {
	WindowManager wm();
	default void makeScopedViewAddition(IScope scope, View view, WindowManager.LayoutParams layoutParams) {
		WindowManagerExtensionsDefaults.makeScopedViewAddition(this, scope, view, layoutParams);
	}
	default void makeScopedViewAddition(IScope scope, View view, Initializer<WindowManager.LayoutParams> layoutParamsInitializer) {
		WindowManagerExtensionsDefaults.makeScopedViewAddition(this, scope, view, layoutParamsInitializer);
	}
}
