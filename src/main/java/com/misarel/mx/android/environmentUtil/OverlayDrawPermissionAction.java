/*
 * An Action that, when invoked, calls onPermissionChanged on the stored permission-state property
 * with the stored context. toRunnable wraps it through ActionDefaults so it can be used wherever a
 * Runnable is expected.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class OverlayDrawPermissionAction implements Action {
	private final OverlayDrawPermissionStateProperty permissionState;
	private final Context context;

	public OverlayDrawPermissionAction(final OverlayDrawPermissionStateProperty permissionState, final Context context) {
		this.permissionState = permissionState;
		this.context = context;
	}

	@Override public void invoke() { this.permissionState.onPermissionChanged(this.context); }

	@Override public Runnable toRunnable() { return ActionDefaults.toRunnable(this); }
}
