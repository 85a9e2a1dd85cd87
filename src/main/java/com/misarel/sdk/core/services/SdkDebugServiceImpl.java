package com.misarel.sdk.core.services;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuBuilder;
import com.misarel.sdk.api.debug.SdkDebugService;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

/**
 * Debug menu shared by all activities (each lookup gets a new service, the builder is one per
 * process) and debug notification dialogs.
 */
@SdkServiceProvider
public class SdkDebugServiceImpl implements SdkDebugService {

	/**
	 * Static, so every service instance hands out this one builder, and items added from any
	 * activity are seen by all.
	 */
	private static final ActivityOptionsMenuBuilder sharedActivityDebugMenuBuilder = new ActivityOptionsMenuBuilder();

	@Override
	public ActivityOptionsMenuBuilder getSharedActivityDebugMenuBuilder() {
		return sharedActivityDebugMenuBuilder;
	}

	@Override
	public void showNotificationDialog(Activity context, @Nullable String title, @Nullable String message) {
		// The appcompat dialog needs the activity to use an AppCompat theme. A null title or
		// message is left out, and OK only dismisses.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
