package com.misarel.lockscreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lock screen's app-level job tests: the app (MeoApp) has started in this test's process; each
 * test begins from the idle lock screen (LockScreenTestEnv.reset) and leaves none shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LockScreenJobTestBase {

    @Before
    public final void resetLockScreen() {
        LockScreenTestEnv.reset();
    }

    /**
     * Runs even when the test failed, so no lock screen is carried into the next test.
     */
    @After
    public final void exitLeftoverLockScreen() {
        LockScreenTestEnv.exitLockScreen();
    }
}
