package com.misarel.lockscreen.core.presence;

import android.annotation.TargetApi;

public enum LockScreenHostMode
{
    ACTIVITYLESS,
    
    /**
     * Only valid from API 26, and the selector checks that level before choosing it.
     */
    @TargetApi(26) ACTIVITY_BASED; 
}
