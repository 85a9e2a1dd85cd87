/*
 * The test sets every condition for fingerprint unlock, then turns off one at a time and restores
 * it before the next, so each DISABLED result has a single cause. Hardware and enrolment go
 * through the Robolectric fingerprint shadow, keyguard security through the keyguard shadow, and
 * debuggability through the application info flags.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.misarel.lockscreen.core.LockScreenAppEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Which fingerprint unlock the lock screen employs: none unless the feature flag is on, the build is
 * debuggable and the device has fingerprint hardware with a fingerprint enrolled; then a single stage
 * (unlock at once) with a secure keyguard, two stages (fingerprint, then a tap) without one.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintModeTest {

    @Test
    public void modeFollowsFlagBuildHardwareEnrolmentAndKeyguard() {
        Application app = LockScreenAppEnv.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Baseline: hardware present, one fingerprint enrolled, a secure device and a debuggable
        // build.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(keyguard).setIsDeviceSecure(true);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        // With every other condition met, the feature flag alone still keeps the mode DISABLED.
        assertEquals("the flag is off by default", FingerprintUnlockMode.DISABLED, FingerprintOps.evaluateEmployedMode());
        FingerprintPrefs.IsFeatureEnabled.set(true);
        assertEquals(FingerprintUnlockMode.SINGLE_STAGE, FingerprintOps.evaluateEmployedMode());

        // Only keyguard security differs from the previous case, and it decides between the single
        // and the double stage.
        shadowOf(keyguard).setIsDeviceSecure(false);
        assertEquals(FingerprintUnlockMode.DOUBLE_STAGE, FingerprintOps.evaluateEmployedMode());
        shadowOf(keyguard).setIsDeviceSecure(true);

        // Zero enrolled fingerprints is enough to disable it even with the hardware present.
        fingerprints.setDefaultFingerprints(0);
        assertEquals("no fingerprint enrolled", FingerprintUnlockMode.DISABLED, FingerprintOps.evaluateEmployedMode());
        fingerprints.setDefaultFingerprints(1);

        fingerprints.setIsHardwareDetected(false);
        assertEquals("no fingerprint hardware", FingerprintUnlockMode.DISABLED, FingerprintOps.evaluateEmployedMode());
        fingerprints.setIsHardwareDetected(true);

        // The debuggable bit is cleared with a mask so the other flags stay as they were; it is
        // not set again because the test ends here.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("release builds never use it", FingerprintUnlockMode.DISABLED, FingerprintOps.evaluateEmployedMode());
    }
}
