package com.misarel.sdk.core.monitors;

import com.misarel.sdk.api.Sdk;

/**
 * Told whether the app may draw over other apps.
 */
public interface OverlayPermissionListener {

	void onOverlayPermission(boolean granted);

	/** Tells the listener the current state of the overlay permission. */
	static void onAction(OverlayPermissionListener listener) {
		// The permission is read at call time; the listener is not told of later changes.
		listener.onOverlayPermission(Sdk.service().hasOverlayPermission());
	}
}
