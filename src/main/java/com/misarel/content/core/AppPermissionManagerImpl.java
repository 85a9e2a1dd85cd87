/*
 * Requests a runtime permission through a dedicated activity and reports the outcome to an
 * optional handler. An already granted permission short-circuits with onGranted and starts no
 * activity; otherwise the launch intent carries the permission name and reason-dialog arguments,
 * and a given handler is hooked to the activity's static completion event through a scope it
 * receives via onStarted.
 */
package com.misarel.content.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.misarel.content.core.permissionUtil.MisarelAppPermissionInfo;
import com.misarel.content.core.permissionUtil.PermissionRequestActivity;
import com.misarel.content.core.permissionUtil.PermissionRequestResultHandler;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public final class AppPermissionManagerImpl implements IAppPermissionManager {
	@Override
	public void startPermissionNewRequest(final MisarelAppPermissionInfo info, Context context, @Nullable final PermissionRequestResultHandler requestResultHandler) {
		if (info.isGranted()) {
			if (requestResultHandler != null) { requestResultHandler.onGranted(); }
			return;
		}
		
		context.startActivity(PermissionRequestActivity.createNewIntent(context, new Initializer<PermissionRequestActivity.IIntentArgs>() {
			@Override
			public void onInitialize(PermissionRequestActivity.IIntentArgs args) {
				args.setPermissionName(info.Name);
				args.setRequestReasonDialogArgs(info.RequestReasonDialogArgs);
				
				if (requestResultHandler != null) {
					final OwnableScopeObject resultCallbackScope = new OwnableScopeObject();
					PermissionRequestActivity.RequestCompleted.addScopedCallback(resultCallbackScope, new Action1<PermissionRequestActivity.RequestCompletionInfo>() {
						@Override
						public void invoke(PermissionRequestActivity.RequestCompletionInfo arg) {
							// The completion event is static and not tied to this request, so
							// completions for other permission names are ignored.
							if (!arg.PermissionName.equals(info.Name)) { return; }
							
							// The scope is ended before any handler call, so onEnded always
							// precedes onGranted or onDenied, and the outcome comes from
							// re-reading info.isGranted().
							resultCallbackScope.destroySafe();
							requestResultHandler.onEnded();
							
							if (info.isGranted()) { requestResultHandler.onGranted(); }
							else { requestResultHandler.onDenied(); }
						}
					});
					
					requestResultHandler.onStarted(resultCallbackScope);
				}
			}
		}));
	}
}
