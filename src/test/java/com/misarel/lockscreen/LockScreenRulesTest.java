package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.misarel.lockscreen.api.LockScreenProperties;
import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IUserMailingService;
import com.misarel.lockscreen.core.configs.LockScreenAppConfig;
import com.misarel.lockscreen.core.passCode.HashedPassCode;
import com.misarel.lockscreen.core.passCode.LockType;
import com.misarel.lockscreen.core.passCode.LockTypeImplementation;
import com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset;
import com.misarel.lockscreen.core.passCode.PassCodePrefs;
import com.misarel.lockscreen.core.passCode.PlaintextPassCode;
import com.misarel.lockscreen.core.passCode.PlaintextPassCodeDraft;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.sdk.api.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Rule tests of the lock screen that need the app started but no fresh process (one class, the plain
 * runner).
 * <p>
 * Pass-code rules: the stored form is a salted BCrypt hash that only the same code of the same lock
 * type matches, and it survives the preferences round trip; a pattern counts from 4 nodes; reset codes
 * are 4 adjacent distinct nodes, mailed as an image, valid once at a time, and dropped when the pass
 * code changes.
 * <p>
 * Pausing (LockScreenService.disableLockscreen): a timed pause counts whole seconds (1.9 s pauses for
 * 1 s, under a second not at all) and ends by itself on the wall clock; an open-ended one lasts until
 * enableLockscreen, which also ends a timed one; a new pause replaces the old; the SDK property
 * LockScreenProperties.ENABLED mirrors the state.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenRulesTest {

    /**
     * Images handed to the recording mail service, in call order.
     */
    private final List<byte[]> mailedImages = new ArrayList<>();
    /**
     * The result handler of the last mail sent; invoking it finishes the dispatch with success or
     * failure.
     */
    private Action1<IUserMailingService.MailDispatchAttemptResult> pendingMailResult;

    @Test
    public void passCodeHashingCheckingAndResetCodes() throws Exception {
        // Hashing and checking.
        PlaintextPassCode code = new PlaintextPassCode(LockType.PATTERN, "1&2&3&6", 4);
        HashedPassCode hashed = HashedPassCode.createFromPlaintext(code);
        assertEquals(LockType.PATTERN, hashed.AssociatedLockType);
        assertEquals(4, hashed.PerceivedLength);
        assertTrue(hashed.matches(new PlaintextPassCode(LockType.PATTERN, "1&2&3&6", 4)));
        assertFalse(hashed.matches(new PlaintextPassCode(LockType.PATTERN, "1&2&3&5", 4)));
        // The same nodes in reverse order make a different pattern.
        assertFalse(hashed.matches(new PlaintextPassCode(LockType.PATTERN, "6&3&2&1", 4)));
        assertFalse("another lock type never matches", hashed.matches(new PlaintextPassCode(LockType.NONE, "1&2&3&6", 4)));

        // Stored: the hash, not the code, and salted (the same code stored twice differs).
        PassCodePrefs.CurrentPw.set(hashed);
        String stored = storedPassCode();
        assertFalse(stored.contains("1&2&3&6"));
        // Storing the same code again must give a different string, because the salt differs.
        PassCodePrefs.CurrentPw.set(HashedPassCode.createFromPlaintext(code));
        assertNotEquals(stored, storedPassCode());
        // ...and read back from its stored form (copied under a key of the test's own) it still checks the code.
        LockScreenAppEnv.get().MainPrefs.edit().putString("test.PassCodeRulesTest.readBack", storedPassCode()).commit();
        // The stored string is turned back into a HashedPassCode through the property reader.
        HashedPassCode readBack = HashedPassCode.createPersistentNullableProperty(LockScreenAppEnv.get().MainPrefs,
            "test.PassCodeRulesTest.readBack").get();
        assertTrue(readBack.matches(code));
        assertEquals(LockType.PATTERN, PassCodePrefs.getCurrentlyEmployedLockType());

        // Patterns: valid for use from 4 to 9 nodes; any valid one may be submitted (no length match).
        assertFalse(PassCodePrefs.isValidForSubmission(new PlaintextPassCodeDraft("1&2&3", 3)));
        assertTrue(PassCodePrefs.isValidForSubmission(new PlaintextPassCodeDraft("1&2&3&5&9", 5)));

        // The feature is active only with the flag on and a pass code stored.
        LockScreenAppConfig appConfig = LockScreenTestEnv.liveAppConfig();
        assertFalse("off by default", PassCodePrefs.isFeatureActive());
        appConfig.isPassCodeFeatureEnabled = true;
        appConfig.userMailingService = recordingMailService();
        assertTrue(PassCodePrefs.isFeatureActive());

        // Reset codes: 4 distinct nodes, each next to the one before.
        for (int i = 0; i < 20; i++) {
            PlaintextPassCode reset = LockTypeImplementation.getFor(LockType.PATTERN).generateRandomResetCode();
            assertEquals(4, reset.PerceivedLength);
            String[] nodes = reset.StringValue.split("&");
            assertEquals(4, nodes.length);
            for (int n = 1; n < nodes.length; n++) {
                int a = Integer.parseInt(nodes[n - 1]) - 1, b = Integer.parseInt(nodes[n]) - 1;
                // Nodes 1 to 9 form a 3×3 grid: for node n, row is (n-1)/3 and column (n-1)%3.
                // Adjacent means row and column each differ by at most 1, so 5 at (1,1) borders
                // every node, while 1 at (0,0) and 9 at (2,2) are not adjacent.
                assertTrue(reset.StringValue, a != b && Math.abs(a / 3 - b / 3) <= 1 && Math.abs(a % 3 - b % 3) <= 1);
            }
            // Distinctness is checked on its own, since the adjacency check only rules out
            // repeating the node just before.
            assertEquals(4, java.util.Arrays.stream(nodes).distinct().count());
        }

        // A reset request mails an image of a new code and keeps its hash for 15 minutes.
        List<CurrentPwReset.RequestResult> ended = new ArrayList<>();
        CurrentPwReset.RequestEnded.addCallback(ended::add);
        assertNull(CurrentPwReset.TempPassCode.get());
        CurrentPwReset.delegateNewRequest();
        assertEquals(1, mailedImages.size());
        byte[] png = mailedImages.get(0);
        // A PNG file starts with the byte 0x89 followed by "PNG"; bytes 1 to 3 are checked.
        assertTrue("a PNG image", png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        assertNotNull(CurrentPwReset.TempPassCode.get());
        assertEquals(LockType.PATTERN, CurrentPwReset.TempPassCode.get().AssociatedLockType);
        // The request's end is reported only when the mail result comes in through the handler.
        pendingMailResult.invoke(IUserMailingService.MailDispatchAttemptResult.SUCCESSFUL);
        assertEquals(CurrentPwReset.RequestResult.SUCCESSFULLY_DISPATCHED_EMAIL, ended.get(0));

        // One at a time: a second request while the code is valid fails before mailing.
        try {
            // The first code's 15 minutes are not over, so this fails before anything is mailed
            // and the image count stays at 1.
            CurrentPwReset.delegateNewRequest();
            fail("a second reset request while the first code is valid");
        } catch (CurrentPwReset.RequestFailureException e) {
            assertEquals(CurrentPwReset.RequestFailureReason.PREV_DISPENSED_TEMP_CODE_STILL_VALID, e.Reason);
        }
        assertEquals(1, mailedImages.size());

        // A new pass code drops the reset code; the next request may mail again, and a failed mail is reported.
        PassCodePrefs.CurrentPw.set(HashedPassCode.createFromPlaintext(new PlaintextPassCode(LockType.PATTERN, "7&8&9&6", 4)));
        // Setting a new pass code clears TempPassCode, which lets the next request through.
        assertNull(CurrentPwReset.TempPassCode.get());
        CurrentPwReset.delegateNewRequest();
        assertEquals(2, mailedImages.size());
        pendingMailResult.invoke(IUserMailingService.MailDispatchAttemptResult.FAILED);
        assertEquals(CurrentPwReset.RequestResult.FAILED_TO_DISPATCH_EMAIL, ended.get(1));

        // Without a pass code there is nothing to reset.
        PassCodePrefs.CurrentPw.set(null);
        assertEquals(LockType.NONE, PassCodePrefs.getCurrentlyEmployedLockType());
        assertFalse(PassCodePrefs.isFeatureActive());
        try {
            CurrentPwReset.delegateNewRequest();
            fail("a reset request without a pass code");
        } catch (CurrentPwReset.RequestFailureException e) {
            assertEquals(CurrentPwReset.RequestFailureReason.NO_PASS_CODE_SET, e.Reason);
        }
    }

    @Test
    public void pauseDurations() throws InterruptedException {
        LockScreenService service = LockScreenTestEnv.service();
        service.enableLockscreen();
        assertTrue(service.isLockscreenEnabled());
        assertTrue(Sdk.conf().getProperty(LockScreenProperties.ENABLED));

        // Under a second: whole seconds only, so no pause.
        service.disableLockscreen(Duration.ofMillis(900));
        assertTrue("a 0.9 s pause is none", service.isLockscreenEnabled());

        // 1.9 s pauses for 1 s.
        service.disableLockscreen(Duration.ofMillis(1900));
        assertFalse(service.isLockscreenEnabled());
        assertFalse(Sdk.conf().getProperty(LockScreenProperties.ENABLED));
        // At 0.7 s the pause still holds; by 1.2 s, past 1 s but short of 1.9 s, it is over.
        Thread.sleep(700);
        assertFalse(service.isLockscreenEnabled());
        Thread.sleep(500);
        assertTrue("over after 1 s, not 1.9 s", service.isLockscreenEnabled());
        assertTrue(Sdk.conf().getProperty(LockScreenProperties.ENABLED));

        // enableLockscreen ends a timed pause early.
        service.disableLockscreen(Duration.ofHours(1));
        assertFalse(service.isLockscreenEnabled());
        service.enableLockscreen();
        assertTrue(service.isLockscreenEnabled());
        assertTrue(Sdk.conf().getProperty(LockScreenProperties.ENABLED));

        // An open-ended pause outlasts any time; a timed pause replaces it and ends.
        service.disableLockscreen();
        // Over a second passes, so an open-ended pause is shown not to run out the way a 1 s one
        // does.
        Thread.sleep(1100);
        assertFalse(service.isLockscreenEnabled());
        // The timed pause replaces the open-ended one and ends after 1 s.
        service.disableLockscreen(Duration.ofSeconds(1));
        Thread.sleep(1100);
        assertTrue(service.isLockscreenEnabled());

        // And a timed pause replaced by an open-ended one lasts.
        service.disableLockscreen(Duration.ofSeconds(1));
        service.disableLockscreen();
        Thread.sleep(1100);
        assertFalse(service.isLockscreenEnabled());
        assertFalse(Sdk.conf().getProperty(LockScreenProperties.ENABLED));
        service.enableLockscreen();
        // Compared with Boolean.TRUE, so a null property fails the check instead of being unboxed.
        assertEquals(Boolean.TRUE, Sdk.conf().getProperty(LockScreenProperties.ENABLED));
    }

    private static String storedPassCode() {
        // Reads the raw string the CurrentPw preference is stored under.
        return LockScreenAppEnv.get().MainPrefs.getString("com.misarel.android.lockScreen.passCode.PassCodePrefs.CurrentPw", null);
    }

    /**
     * Reports a cached address, records each reset image and keeps its result handler instead of
     * sending anything.
     */
    private IUserMailingService recordingMailService() {
        return new IUserMailingService() {
            @Override
            public boolean hasCachedUserEmailAddress() {
                return true;
            }

            @Override
            public void requestUserEmailAddress(UserEmailAddressRequestCallbacks requestCallbacks) {
            }

            @Override
            public void uploadUserEmailAddress(String newAddressString, UserEmailAddressUploadCallbacks requestCallbacks) {
            }

            @Override
            public void sendTempResetCodeImageToUser(byte[] imageData, @Nullable Action1<MailDispatchAttemptResult> resultHandler) {
                mailedImages.add(imageData);
                pendingMailResult = resultHandler;
            }
        };
    }
}
