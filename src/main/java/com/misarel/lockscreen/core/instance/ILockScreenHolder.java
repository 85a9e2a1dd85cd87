package com.misarel.lockscreen.core.instance;

/**
 * View that holds a lock screen instance; component layouts find theirs through it.
 */
public interface ILockScreenHolder {

    /**
     * Component layouts call this on their holder to reach their lock screen.
     */
    ILockScreen getLockScreen();
}
