/*
 * Mixin giving any type that supplies an ActivityManager two task queries, each delegating to
 * static helpers in ActivityManagerExtensionsDefaults.
 */
package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import java.util.ArrayList;

public interface ActivityManagerExtensions {
    ActivityManager am();

    default boolean hasAliveTasks() {
        return ActivityManagerExtensionsDefaults.hasAliveTasks(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    default ArrayList<ActivityManager.RecentTaskInfo> getAppTaskInfoList() {
        return ActivityManagerExtensionsDefaults.getAppTaskInfoList(this);
    }
}
