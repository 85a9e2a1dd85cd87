/*
 * One hash is computed for the class and checked against the right key and a wrong one. The
 * callbacks are delivered through the main looper, which Robolectric runs only when it is idled,
 * so awaitEnd alternates short sleeps with idling. Each check logs its callbacks in order, which
 * lets the tests assert both which callbacks fired and their sequence.
 */
package com.misarel.mx.android.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.debugUtil.SystemLogger;
import android.app.Application;
import android.os.Looper;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mindrot.jbcrypt.BCrypt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncBCryptCheckTest {

    static {
        // The host picks the logger class before any mx object logs, as the console programs do.
        Logger.setDefaultSubclass(SystemLogger.class);
    }

    private static final String KEY = "ipc-key";
    /**
     * Cost factor 4 (2^4 rounds) keeps hashing fast for tests.
     */
    private static final String HASH = BCrypt.hashpw(KEY, BCrypt.gensalt(4));

    /**
     * Each callback appends one word, and the setters chain, so the list records the order of
     * calls.
     */
    private static AsyncBCryptCheck newCheck(final String plaintext, final List<String> events) {
        return new AsyncBCryptCheck(HASH, plaintext)
                .setOnEndedCallback(() -> events.add("ended"))
                .setOnMatchCallback(() -> events.add("match"))
                .setOnMismatchCallback(() -> events.add("mismatch"))
                .setOnDisposedCallback(() -> events.add("disposed"));
    }

    /**
     * Waits at most 1000 rounds of 5 ms, about five seconds, and then returns even if the check
     * has not ended; the assertions that follow catch that case.
     */
    private static void awaitEnd(final AsyncBCryptCheck check) throws InterruptedException {
        for (int i = 0; i < 1000 && !check.hasEnded(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void reportsMatchAndMismatchOnTheMainThread() throws Exception {
        final List<String> matching = new ArrayList<>();
        final List<String> wrong = new ArrayList<>();

        // Both checks are started before either is awaited, so they run at the same time.
        final AsyncBCryptCheck good = newCheck(KEY, matching).execute();
        final AsyncBCryptCheck bad = newCheck("forged-key", wrong).execute();
        awaitEnd(good);
        awaitEnd(bad);

        // The order ended, then the verdict, then disposed is part of what is checked.
        assertEquals(List.of("ended", "match", "disposed"), matching);
        assertEquals(List.of("ended", "mismatch", "disposed"), wrong);
    }

    @Test
    public void runningCheckRejectsReconfigurationAndEndsOnceWhenDisposed() throws Exception {
        final List<String> events = new ArrayList<>();
        final AsyncBCryptCheck check = newCheck(KEY, events).execute();

        // Once it is executing, the check rejects both new callbacks and a second execute.
        assertThrows(InvalidOperationException.class, () -> check.setOnMatchCallback(() -> events.add("late")));
        assertThrows(InvalidOperationException.class, check::execute);
        // Disposed while running: after the posted work runs, only ended and disposed appear,
        // without a match or mismatch, and ended appears once.
        check.dispose();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(check.hasEnded());
        assertEquals(List.of("ended", "disposed"), events);
    }
}
