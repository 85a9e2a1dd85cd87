/*
 * Robolectric tests that drive LockScreenService through LockScreenTestEnv, simulating screen off
 * and on and checking whether the lock screen comes up, and that walk through
 * OverlayPermissionRequestActivity. The first test runs as a single sequence. After each step it
 * exits the lock screen and turns the screen back on before the next step begins. The overlay
 * checks control the permission with ShadowSettings.setCanDrawOverlays.
 */
package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.misarel.lockscreen.api.LockScreenProperties;
import com.misarel.lockscreen.core.OverlayPermissionRequestActivity;
import com.misarel.sdk.api.Sdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * LockScreenService: snoozing (disableLockscreen with and without a duration, enableLockscreen,
 * isLockscreenEnabled), showLockscreen, and the overlay permission request.
 */
public class LockScreenServiceTest extends LockScreenJobTestBase {

    /**
     * An interruption becomes an AssertionError, so the helper needs no throws clause and the test
     * fails.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void snoozeShowAndOverlayPermissionRequest() {
        // A timed snooze keeps the lock screen away until it runs out (the pause end is wall-clock
        // time).
        LockScreenTestEnv.service().disableLockscreen(Duration.ofSeconds(1));
        assertFalse(LockScreenTestEnv.service().isLockscreenEnabled());
        assertFalse(Sdk.conf().getProperty(LockScreenProperties.ENABLED));
        // With the snooze in force, turning the screen off does not bring up the lock screen.
        LockScreenTestEnv.screenOff();
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        LockScreenTestEnv.screenOn();

        // 1.1 s outlasts the one-second snooze; afterwards both the service and the ENABLED
        // property report it on, and a screen-off shows it again.
        sleep(1100);
        assertTrue(LockScreenTestEnv.service().isLockscreenEnabled());
        assertTrue(Sdk.conf().getProperty(LockScreenProperties.ENABLED));
        LockScreenTestEnv.screenOff();
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        LockScreenTestEnv.exitLockScreen();
        LockScreenTestEnv.screenOn();

        // An open-ended snooze lasts until enableLockscreen.
        LockScreenTestEnv.service().disableLockscreen();
        // The same wait leaves an open-ended snooze in place.
        sleep(1100);
        assertFalse(LockScreenTestEnv.service().isLockscreenEnabled());
        LockScreenTestEnv.service().enableLockscreen();
        assertTrue(LockScreenTestEnv.service().isLockscreenEnabled());

        // showLockscreen shows it while the screen is on.
        LockScreenTestEnv.service().showLockscreen();
        // showLockscreen's work runs only once the looper is idled.
        LockScreenTestEnv.idle();
        assertNotNull(LockScreenTestEnv.overlay());
        LockScreenTestEnv.exitLockScreen();

        // The overlay permission request: a dialog, the system setting, the result.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(LockScreenTestEnv.service().isOverlayDrawPermissionGranted());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With overlay drawing denied, the request starts OverlayPermissionRequestActivity for a
        // result and passes the caller's request code 7 through.
        LockScreenTestEnv.service().requestOverlayDrawPermission(caller, 7);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(OverlayPermissionRequestActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(7, request.requestCode);

        ActivityController<OverlayPermissionRequestActivity> controller =
            Robolectric.buildActivity(OverlayPermissionRequestActivity.class, request.intent).setup();
        OverlayPermissionRequestActivity requestActivity = controller.get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // (the started-activity queue is shared: drop what the lock screen started before, e.g. its background activity)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LockScreenTestEnv.idle(); // the dialog delivers the click through its handler
        ShadowActivity.IntentForResult settingRequest = shadowOf(requestActivity).getNextStartedActivityForResult();
        Intent setting = settingRequest.intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The system screen answers RESULT_CANCELED, yet the permission is now granted, and the
        // activity finishes with RESULT_OK.
        shadowOf(requestActivity).receiveResult(setting, Activity.RESULT_CANCELED, null);
        assertTrue(requestActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(requestActivity).getResultCode());
        assertTrue(LockScreenTestEnv.service().isOverlayDrawPermissionGranted());
    }

    @Test
    public void overlayPermissionExplanationIsShownAgainAfterRotation() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<OverlayPermissionRequestActivity> controller =
            Robolectric.buildActivity(OverlayPermissionRequestActivity.class).setup();
        Dialog beforeRotation = ShadowDialog.getLatestDialog();

        Bundle state = new Bundle();
        // Saving state and then pausing, stopping and destroying follows the lifecycle of a
        // rotation.
        controller.saveInstanceState(state).pause().stop().destroy();
        Robolectric.buildActivity(OverlayPermissionRequestActivity.class).setup(state);
        // The rebuilt activity shows a new dialog, so the explanation is not lost with the
        // destroyed one.
        assertNotSame(beforeRotation, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
