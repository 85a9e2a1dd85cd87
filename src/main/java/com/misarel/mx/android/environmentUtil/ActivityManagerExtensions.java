package com.misarel.mx.android.environmentUtil;

import android.annotation.TargetApi;
import android.app.ActivityManager;

import java.util.ArrayList;

/**
 * Access to an ActivityManager plus task queries built on it.
 */
public interface ActivityManagerExtensions {
    ActivityManager am();

    boolean hasAliveTasks();

    @TargetApi(21)
    ArrayList<ActivityManager.RecentTaskInfo> getAppTaskInfoList();
}
