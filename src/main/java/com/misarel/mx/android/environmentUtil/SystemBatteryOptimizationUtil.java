/*
 * Reports whether the system battery optimization settings screen can be opened and whether the
 * context's package is exempt from battery optimizations. Before Android M both answers are fixed:
 * there is no settings screen, and the package counts as exempt. getInfo builds an Info snapshot
 * through Initialize with a SystemBatteryOptimizationInitializer, and populateInfo fills an
 * existing Info from the same two checks.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.Initialize;
import com.misarel.mx.java.debugUtil.ToStringBuilder;

@SuppressWarnings("WeakerAccess")
public final class SystemBatteryOptimizationUtil {
	private SystemBatteryOptimizationUtil() {}

	// Fills the given info with the current state for the context's package.
	static void populateInfo(final Context ctx, Info info) {
		info.isSettingActivityAvailable = isSettingActivityAvailable(ctx);
		info.isIgnoredForContextPackage = isIgnoredForContextPackage(ctx);
	}

	public static Info getInfo(Context ctx) {
		return Initialize.newInstanceOf(Info.class, new SystemBatteryOptimizationInitializer(ctx));
	}

	public static boolean isSettingActivityAvailable(Context ctx) {
		// Requires at least one activity to resolve for the settings intent under
		// MATCH_DEFAULT_ONLY, so a device without that screen reports false instead of failing at
		// launch.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}

		PackageManager pm = ctx.getPackageManager();
		return !pm.queryIntentActivities(makeSettingActivityIntent(ctx), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static boolean isIgnoredForContextPackage(Context ctx) {
		// isIgnoringBatteryOptimizations only exists from M on, so below it the package is treated
		// as already ignored.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		return ContextOps.getPowerManagerFrom(ctx).isIgnoringBatteryOptimizations(ctx.getPackageName());
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static Intent makeSettingActivityIntent(Context ctx) {
		// This settings action shows the full list of apps and takes no data.
		return new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
	}

	public static final class Info {
		public boolean isSettingActivityAvailable;

		public boolean isIgnoredForContextPackage;

		@Override
		@NonNull
		public String toString() {
			return new ToStringBuilder()
					.setRepresentedClass(Info.class)
					.appendProperty("isSettingActivityAvailable", this.isSettingActivityAvailable)
					.appendProperty("isIgnoredForContextPackage", this.isIgnoredForContextPackage)
					.toString();
		}
	}
}
