package com.misarel.lockscreen.core.presence;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation for activities that host the lock-screen.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface LockScreenHostActivityMarker
{
}
