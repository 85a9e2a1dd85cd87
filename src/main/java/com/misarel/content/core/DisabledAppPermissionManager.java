/*
 * Serves as the permission manager while the feature is off: one shared instance whose every
 * request throws NotImplementedException, so callers must not start permission requests while it
 * is disabled.
 */
package com.misarel.content.core;

import android.content.Context;

import com.misarel.content.core.permissionUtil.MisarelAppPermissionInfo;
import com.misarel.content.core.permissionUtil.PermissionRequestResultHandler;
import com.misarel.mx.java.exceptions.NotImplementedException;

public final class DisabledAppPermissionManager implements IAppPermissionManager {
	public static final DisabledAppPermissionManager INSTANCE = new DisabledAppPermissionManager();
	
	private DisabledAppPermissionManager() {}
	
	@Override
	public final void startPermissionNewRequest(MisarelAppPermissionInfo info, Context context, PermissionRequestResultHandler requestResultHandler) {
		throw new NotImplementedException();
	}
}
