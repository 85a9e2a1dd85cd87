/*
 * Names the six activity lifecycle stages the tracker reports.
 */
package com.misarel.mx.android.environmentUtil;

public enum ActivityLifecycleStage {
    CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED;
}
