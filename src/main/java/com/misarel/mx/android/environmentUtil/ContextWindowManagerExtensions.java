/*
 * Adapts a ContextExtensions into a WindowManagerExtensions whose wm() returns the wrapped
 * context's window manager. Both makeScopedViewAddition overrides hand this adapter to
 * WindowManagerExtensionsDefaults.
 */
package com.misarel.mx.android.environmentUtil;

import android.view.View;
import android.view.WindowManager;

import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.Initializer;

public final class ContextWindowManagerExtensions implements WindowManagerExtensions {
    /**
     * Fixed at construction. wm() reads its window manager on every call instead of caching it.
     */
    public final ContextExtensions context;
    public ContextWindowManagerExtensions(ContextExtensions context) {
        this.context = context;
    }

    @Override
    public void makeScopedViewAddition(IScope scope, View view, WindowManager.LayoutParams layoutParams) {
        WindowManagerExtensionsDefaults.makeScopedViewAddition(this, scope, view, layoutParams);
    }

    @Override
    public void makeScopedViewAddition(IScope scope, View view, Initializer<WindowManager.LayoutParams> layoutParamsInitializer) {
        WindowManagerExtensionsDefaults.makeScopedViewAddition(this, scope, view, layoutParamsInitializer);
    }

    @Override
    public final WindowManager wm() {
        return this.context.getWindowManager();
    }
}
