/*
 * Builds a one-line debug description of a recent task's ids, description, activity count and top
 * activity, with the fields joined by " -- ".
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Build;

public final class ActivityManagerOps_Unused {
    @TargetApi(Build.VERSION_CODES.M)
    public static String composeInfoString(ActivityManager.RecentTaskInfo subject) {
        final ComponentName topActivity = subject.topActivity;
        return ("id: " + subject.id)
                + " -- " + ("persistentId: " + subject.persistentId)
                + " -- " + ("affiliatedTaskId: " + subject.affiliatedTaskId)
                + " -- " + ("description: " + subject.description)
                + " -- " + ("numActivities: " + subject.numActivities)
                + " -- " + ("topActivity: " + ((topActivity != null)
                                                    ? topActivity.getShortClassName()
                                                    : null));
    }

    /**
     * Static helpers only, so instances are blocked.
     */
    private ActivityManagerOps_Unused() {
    }
}
