/*
 * Builds one explicit intent for each package and activity pair in the table, keeping table order,
 * so the row order decides which screen is opened when a device has more than one.
 */
package com.misarel.sdk.core.monitors;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The device makers' own screens where an app is allowed to start by itself or to run in the
 * background; start() opens the first one the device has.
 */
public class PowerManagerActivities extends SystemActivities {

	/**
	 * Each row is {package name, activity class name}; a package may appear in several rows, one
	 * per screen.
	 */
	private static final String[][] COMPONENTS = {
			{"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
			{"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
			{"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
			{"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
			{"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
			{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
			{"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
			{"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
			{"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
	};

	public PowerManagerActivities() {
		// Calls the overridable getIntents from the constructor, so a subclass override runs
		// before that subclass's own fields are set.
		intentList = getIntents();
	}

	@Override
	protected List<Intent> getIntents() {
		List<Intent> intents = new ArrayList<>();
		// Sets only the component, with no action or data, so the intent can only reach that exact
		// activity.
		for (String[] component : COMPONENTS)
			intents.add(new Intent().setComponent(new ComponentName(component[0], component[1])));
		return intents;
	}
}
