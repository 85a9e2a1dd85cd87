/*
 * Lists the two lock-screen hosting modes; ACTIVITY_BASED targets API level O.
 */
package com.misarel.lockscreen.core.presence;

import android.annotation.TargetApi;
import android.os.Build;

public enum LockScreenHostMode
{
    ACTIVITYLESS,
    
    @TargetApi(Build.VERSION_CODES.O) ACTIVITY_BASED; 
}
