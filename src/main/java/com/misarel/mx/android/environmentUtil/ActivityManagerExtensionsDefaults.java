/*
 * Reads the app's own tasks from the ActivityManager returned by self.am(), maps each AppTask to
 * its RecentTaskInfo, and reports whether any of them has a task id other than -1.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.misarel.mx.java.IterableOps;

import java.util.ArrayList;

public final class ActivityManagerExtensionsDefaults {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ArrayList<ActivityManager.RecentTaskInfo> getAppTaskInfoList(ActivityManagerExtensions self) {
        return IterableOps.convert(self.am().getAppTasks(), e -> e.getTaskInfo());
    }

    public static boolean hasAliveTasks(ActivityManagerExtensions self) {
        // Only infos whose id differs from -1 are counted, so an empty task list yields false.
        return IterableOps.countFrom(self.getAppTaskInfoList(), e -> e.id != -1) > 0;
    }
}
