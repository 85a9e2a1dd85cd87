/*
 * Adds a view to a window for the lifetime of a scope. The initializer overload builds
 * LayoutParams from a fresh default instance, then hands them to ce's own makeScopedViewAddition.
 * The params overload rejects null arguments, requires a live scope, adds the view, and queues a
 * WindowViewRemovalAction for the scope's destruction.
 */
package com.misarel.mx.android.environmentUtil;

import android.view.View;
import android.view.WindowManager;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.Initializer;

public final class WindowManagerExtensionsDefaults {

	public static void makeScopedViewAddition(final WindowManagerExtensions ce, final IScope scope, final View view, final Initializer<WindowManager.LayoutParams> layoutParamsInitializer) {
		// The initializer receives a new default LayoutParams, and its return value is the
		// instance that gets used.
		final WindowManager.LayoutParams layoutParams = layoutParamsInitializer.initialize(new WindowManager.LayoutParams());
		ce.makeScopedViewAddition(scope, view, layoutParams);
	}

	public static void makeScopedViewAddition(final WindowManagerExtensions ce, final IScope scope, final View view, final WindowManager.LayoutParams layoutParams)
	{
		if (scope == null)
			throw new NullArgumentException("scope");
		if (view == null)
			throw new NullArgumentException("view");
		if (layoutParams == null)
			throw new NullArgumentException("layoutParams");

		// Checked before the window is touched, so nothing is added under a scope that is already
		// destroyed.
		scope._assertIsNotDestroyed();

		final WindowManager wm = ce.wm();
		wm.addView(view, layoutParams);

		wm.updateViewLayout(view, layoutParams);

		// the view is removed from the window again once the scope is destroyed
		scope.addOnDestroyedEventCallback(removeViewFrom(wm, view));
	}

	/**
	 * Wraps removal as an Action so it can be queued on the scope's destroyed event. The manager
	 * and view are captured at the time of the add.
	 */
	private static Action removeViewFrom(final WindowManager wm, final View view) {
		return new WindowViewRemovalAction(wm, view);
	}
}
