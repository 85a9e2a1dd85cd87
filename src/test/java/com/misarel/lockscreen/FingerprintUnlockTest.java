package com.misarel.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.fingerprint.FingerprintManager;

import com.misarel.lockscreen.core.passCode.fingerprint.FingerprintPrefs;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Fingerprint unlock behind its flag (FingerprintPrefs.IsFeatureEnabled, honoured in debuggable builds
 * only) on a device with an enrolled fingerprint and a secure keyguard: while the lock screen and its
 * background activity are up, a recognised fingerprint unlocks at once (single stage).
 */
public class FingerprintUnlockTest extends LockScreenJobTestBase {

    @Before
    public void setUpJob() {
        // The provider must be in place before anything asks the AndroidKeyStore for its keys.
        FakeAndroidKeyStore.install();
        LockScreenTestEnv.app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        FingerprintManager fingerprints = (FingerprintManager) LockScreenTestEnv.app().getSystemService(Context.FINGERPRINT_SERVICE);
        // Hardware present and one enrolled fingerprint, which together with a secure keyguard are
        // the device conditions the unlock needs.
        fingerprintShadow(fingerprints).setIsHardwareDetected(true);
        fingerprintShadow(fingerprints).setDefaultFingerprints(1);
        shadowOf((KeyguardManager) LockScreenTestEnv.app().getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        FingerprintPrefs.IsFeatureEnabled.set(true);
    }

    private static ShadowFingerprintManager fingerprintShadow(FingerprintManager manager) {
        return Shadow.extract(manager);
    }

    @Test
    public void aRecognisedFingerprintUnlocks() {
        LockScreenTestEnv.screenOff();
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        // The lock screen starts its background activity; the fingerprint is listened for while it is up.
        Intent started = LockScreenTestEnv.nextStartedActivity(LockScreenBackgroundActivity.class);
        assertNotNull("the lock screen starts its background activity", started);
        // Robolectric only records started activities, so the background activity is built from
        // its intent and taken through create, start and resume by hand.
        Robolectric.buildActivity(LockScreenBackgroundActivity.class, started).setup();
        LockScreenTestEnv.screenOn();
        // A second of idle time without a fingerprint leaves the lock screen up.
        LockScreenTestEnv.idleFor(1000);
        assertNotNull("no unlock before the fingerprint", LockScreenTestEnv.window());

        FingerprintManager fingerprints = (FingerprintManager) LockScreenTestEnv.app().getSystemService(Context.FINGERPRINT_SERVICE);
        // Reports a recognised fingerprint to the authentication the background activity has
        // pending.
        fingerprintShadow(fingerprints).authenticationSucceeds();
        LockScreenTestEnv.idleFor(2000);
        // The unlock runs through view animations; they are finished by hand before the last idle.
        LockScreenTestEnv.finishViewAnimations();
        LockScreenTestEnv.idleFor(1000);

        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        assertNull(LockScreenTestEnv.window());
    }
}
