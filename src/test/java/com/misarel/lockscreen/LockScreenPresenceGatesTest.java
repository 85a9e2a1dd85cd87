/*
 * Checks each condition that stops a screen-off from starting a lock screen. Each case blocks one
 * condition, turns the screen off, asserts that no instance is alive and that the denial reasons
 * name that condition, then lifts the block. With every condition clear, the screen-off shows an
 * overlay, and a later test launch reuses it.
 */
package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.presence.LockScreenPresenceManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The gates a lock screen start passes (LockScreenPresenceManager.mayStartInstance): the overlay
 * permission, the screen being off, no pause, no live instance and no phone call.
 */
public class LockScreenPresenceGatesTest extends LockScreenJobTestBase {

    @After
    public void tearDownJob() {
        // Returns the phone to idle even when an assertion failed while it was ringing, so later
        // tests see no call.
        setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    private static void setCallState(int state) {
        shadowOf((TelephonyManager) LockScreenTestEnv.app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        // Runs the main looper for 50 ms so that queued work sees the new call state before the
        // next step.
        LockScreenTestEnv.idle();
    }

    private static String denialReason() {
        List<String> reasons = new ArrayList<>();
        // Each reason arrives through the callback, and the assertion also proves that a start is
        // denied right now; no reasons join to an empty string.
        assertFalse(LockScreenPresenceManager.isInstanceSupposedToBeActive(reasons::add));
        return String.join(" ", reasons);
    }

    @Test
    public void eachGateStopsTheScreenOffStartUntilAllPass() {
        // Screen on: no start outside the tutorial and test contexts.
        assertFalse(denialReason().isEmpty());

        // No overlay permission.
        ShadowSettings.setCanDrawOverlays(false);
        LockScreenTestEnv.screenOff();
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        // Matching a word, not the whole reason, lets the wording of the reason change.
        assertTrue(denialReason().contains("permission"));
        ShadowSettings.setCanDrawOverlays(true);
        // Each case needs a fresh screen-off, so the screen is turned on first.
        LockScreenTestEnv.screenOn();

        // Paused.
        LockScreenTestEnv.service().disableLockscreen();
        LockScreenTestEnv.screenOff();
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        assertTrue(denialReason().contains("Pausing"));
        LockScreenTestEnv.service().enableLockscreen();
        LockScreenTestEnv.screenOn();

        // A ringing phone.
        setCallState(TelephonyManager.CALL_STATE_RINGING);
        LockScreenTestEnv.screenOff();
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        assertTrue(denialReason().contains("call"));
        setCallState(TelephonyManager.CALL_STATE_IDLE);
        LockScreenTestEnv.screenOn();

        // All gates pass.
        LockScreenTestEnv.screenOff();
        LockScreenOverlay overlay = LockScreenTestEnv.overlay();
        assertNotNull(overlay);

        // A live instance: a test launch starts no second one.
        LockScreenTestEnv.screenOn();
        // The instance from the screen-off is still alive, so this launch must keep the same
        // overlay in a single window.
        LockScreenTestEnv.service().showLockscreen(false);
        LockScreenTestEnv.idle();
        assertSame(overlay, LockScreenTestEnv.overlay());
        assertEquals(1, LockScreenTestEnv.windows().size());
    }
}
