/*
 * Sets the excluded flag of each schedule that has an app filter, according to whether the named
 * package is installed on the device.
 */
package com.misarel.content.core.schedules.filters;

import android.app.Application;
import android.content.pm.PackageManager;

import com.misarel.content.core.schedules.model.Schedule;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.LogTag;

import java.util.List;

public class AppFilter {
	private static final String LOGTAG = LogTag.create(AppFilter.class);

	private boolean isAppInstalled(String packageName) {
		try {
			Application ctx = LockScreenAppEnv.getApplication();

			PackageManager pm = ctx.getPackageManager();

			pm.getPackageInfo(packageName, 0);

			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void filter(List<Schedule> schedules) {
		if (schedules == null)
			return;

		for (Schedule schedule : schedules) {
			String filter = schedule.getAppFilter();
			// A schedule with no filter keeps its current excluded flag.
			if (filter == null)
				continue;

			// A leading "!" excludes the schedule when the app is installed
			boolean invert = filter.startsWith("!");

			if (invert)
				filter = filter.substring(1);

			// Without "!", an installed app gives false ^ true, so excluded is false; with "!", it
			// gives true ^ true, so excluded is true. A missing package reverses both outcomes.
			schedule.setExcluded(!(invert ^ isAppInstalled(filter)));
		}
	}
}
