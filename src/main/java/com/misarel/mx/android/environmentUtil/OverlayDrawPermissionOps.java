/*
 * Checks whether the app may draw overlays, and builds the settings intent where the user grants
 * that permission.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class OverlayDrawPermissionOps {
	
	private OverlayDrawPermissionOps() { }
	
	public static boolean isGrantedFor(final Context context) {
		// Below API 23 there is no runtime overlay check, so the permission counts as granted.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
			|| Settings.canDrawOverlays(context);
	}
	
	@Deprecated
	@TargetApi(Build.VERSION_CODES.M)
	public static void gotoAssociatedSettingActivity(final Context context) {
		final Intent subject = newAssociatedSettingActivityIntent(context);
		// Needed because the context may not be an activity, and starting an activity from such a
		// context requires a new task.
		subject.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(subject);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public static Intent newAssociatedSettingActivityIntent(final Context context) {
		// The package: URI opens the overlay setting for this app rather than the general list.
		return new Intent(
			Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
			Uri.parse("package:" + context.getPackageName()));
	}
	
}
