/*
 * Declares the permission request entry point, which takes the permission info, a context to
 * launch from and an optional result handler.
 */
package com.misarel.content.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.misarel.content.core.permissionUtil.MisarelAppPermissionInfo;
import com.misarel.content.core.permissionUtil.PermissionRequestResultHandler;

public interface IAppPermissionManager {
	@Deprecated
	public void startPermissionNewRequest(MisarelAppPermissionInfo info, Context context, @Nullable final PermissionRequestResultHandler requestResultHandler);
}
