package com.misarel.content.core.permissionUtil;

import com.misarel.mx.java.refManagement.OwnableScopeObject;

/**
 * Told how a permission request goes: started (destroying the scope stops waiting for the result),
 * ended, then granted or denied.
 */
public interface PermissionRequestResultHandler
{
	void onStarted(OwnableScopeObject resultCallbackScope);

	/**
	 * This is called before either onGranted or onDenied.
	 */
	void onEnded();

	void onGranted();

	void onDenied();
}
