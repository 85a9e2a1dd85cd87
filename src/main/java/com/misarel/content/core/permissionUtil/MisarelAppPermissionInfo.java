package com.misarel.content.core.permissionUtil;

import android.Manifest;

import com.misarel.content.core.R;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.PermissionOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;

/**
 * The Android permissions the content depends on (ads are scheduled by location), with the reason
 * shown to the user before each is requested. The server is told which are granted as a bitmask
 * (bit i for the i-th constant).
 */
public enum MisarelAppPermissionInfo
{
	/**
	 * The bit position is the ordinal, so reordering constants changes what the server reads. If
	 * only COARSE_LOCATION is granted, the mask is 2.
	 */
	FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
	COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION);

	public final String Name;
	public final PermissionRequestActivity.RequestReasonDialogArgs RequestReasonDialogArgs;

	MisarelAppPermissionInfo(final String name)
	{
		this.Name = name;
		// Both constants use the same location reason title and message.
		this.RequestReasonDialogArgs = new PermissionRequestActivity.RequestReasonDialogArgs(
			R.string.content_permission_reason_title, R.string.content_permission_reason_location);
	}

	public boolean isGranted()
	{
		return PermissionOps.isGranted(LockScreenAppEnv.getApplication(), Name);
	}

	/**
	 * The result is 0 when nothing is granted and 3 when both are.
	 */
	public static Integer compileBitmask()
	{
		int bitmask = 0;
		for(final MisarelAppPermissionInfo info : values())
			if(info.isGranted())
				bitmask |= 1 << info.ordinal();
		return bitmask;
	}

	@InvokeOnInit.Late(debugOnly = true)
	private static void debugUtil_onInit()
	{
		// This is registered only in debug builds.
		LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager.registerButton(
			IDebugControlGroup.LOCK_SCREEN_CONTENT,
			"Log app-permission bitmask",
			button -> Logger.DIRECT.i(MisarelAppPermissionInfo.class, "App-permission bitmask: " + compileBitmask())
		);
	}
}
