/*
 * Reads the refresh rate, in frames per second, of the default display from the context's window
 * manager.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;

import com.misarel.mx.android.ContextOps;

public final class WindowManagerOps {
	private WindowManagerOps() {}

	public static float getDefaultDisplayRefreshRate(Context ctx) {
		return ContextOps.getWindowManagerFrom(ctx).getDefaultDisplay().getRefreshRate();
	}
}
