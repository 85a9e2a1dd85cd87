/*
 * Attaches a logger entity to every lock-screen overlay as it is created. The entity takes
 * lock-screen lifecycle callbacks plus featured-ad and ad-package signals, and writes one info
 * line naming each callback it receives; arguments are never logged, only the callback name.
 */
package com.misarel.lockscreen.core.debugUtil;

import com.misarel.lockscreen.core.instance.IAdPackage;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.lockscreen.core.instance.LockScreenAdPackageListener;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.java.init.InvokeOnInit;

/**
 * Simply logs the lock-screen component callbacks it receives.
 */
@SuppressWarnings("FieldCanBeLocal")
final class LockScreenComponentCallbackLogger extends LockScreenComponentEntity
        implements LockScreenFeaturedAdListener, LockScreenAdPackageListener {

    /**
     * Passes the lock screen to the base entity, which links this logger to that lock screen.
     */
    public LockScreenComponentCallbackLogger(ILockScreen lockScreen) {
        super(lockScreen);
    }

    ////////////////////////////////////

    @InvokeOnInit.Late
    private static void onInit() {
        // The constructor reference takes the created overlay as its lock screen, so each overlay
        // gets its own logger.
        LockScreenOverlay.Created.addCallback(LockScreenComponentCallbackLogger::new);
    }

    ////////////////////////////////////

    @Override
    public void onAdPackageAssigned(IAdPackage adPackageAssigned) {
        // Logs through the inherited _Log; the ad package itself is not printed.
        _Log.i("onAdPackageAssigned(...)");
    }
    @Override
    public void onAdPackageUnassigned(IAdPackage adPackageUnassigned) {
        _Log.i("onAdPackageUnassigned(...)");
    }

    ////////////////////////////////////


    @Override
    public void onLockScreenFeaturedAdTransitionCommit(LockScreenSignal.FeaturedAdTransitionCommit changeArgs, boolean isAnimated) {
        // The transition arguments and the animation flag are not logged.
        _Log.i("onLockScreenFeaturedAdTransitionCommit(...)");
    }

    ////////////////////////////////////


    @Override
    public void onLockScreenHardReset() {
        // Hard and soft resets each log their own line, so the two can be told apart.
        _Log.i("onLockScreenHardReset()");
    }

    @Override
    public void onLockScreenInstanceTermination(final LockScreenExitScope exitScope) {
        // The exit scope passed in is not logged.
        _Log.i("onLockScreenInstanceTermination(...)");
    }

    @Override
    public void onLockScreenPresentationStart() {
        // Presentation start and stop are logged separately from rendering start and stop.
        _Log.i("onLockScreenPresentationStart()");
    }
    @Override
    public void onLockScreenPresentationStop() {
        _Log.i("onLockScreenPresentationStop()");
    }

    @Override
    public void onLockScreenRenderingStart() {
        // Logged on each rendering start, paired with the stop line below.
        _Log.i("onLockScreenRenderingStart()");
    }
    @Override
    public void onLockScreenRenderingStop() {
        _Log.i("onLockScreenRenderingStop()");
    }

    @Override
    public void onLockScreenSoftReset() {
        // Last of the lifecycle callbacks; each logs only its name.
        _Log.i("onLockScreenSoftReset()");
    }
}
