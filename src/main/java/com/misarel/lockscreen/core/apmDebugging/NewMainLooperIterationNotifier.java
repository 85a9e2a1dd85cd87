/*
 * Counts iterations of the main looper by keeping one handler task cycling through the main queue.
 * The handler runs at the front of the queue, updates the count and start time, and posts the
 * rescheduler to the back of the queue. When the rescheduler runs it puts the handler back at the
 * front, so each trip through the queue counts as one iteration. The cycle starts from onInit,
 * which is debug-only and gated by ENABLE_DEBUG_LOGGING; onInit also registers a logger listener
 * that flags log calls made on the main thread.
 */
package com.misarel.lockscreen.core.apmDebugging;

import androidx.annotation.Nullable;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;

public final
class NewMainLooperIterationNotifier
{
    @Nullable
    public static
    Long getCurrentIterationNr() {
        return currentIterationNr;
    }

    public static
    Long getCurrentIterationStartTimeInNanos() {
        return tCurrentIterationStartInNanos;
    }

    public static
    long getIterationCount() {
        // Zero until onInit has started the cycle.
        return iterationCount;
    }

    // === IMPL. =======================================================================================================

    private static final boolean ENABLE_DEBUG_LOGGING = false;
    private static final Runnable iterationCallbackHandler;
    private static final Runnable iterationCallbackRescheduler;
    private static final int MaxIterationCountHashValue = 99_999;

    private static Long currentIterationNr;
    private static boolean isIterationCallbackPending;
    private static boolean isNotificationLogEntryPending;
    private static long iterationCount;
    private static Long tCurrentIterationStartInNanos;

    static {
        iterationCallbackHandler = new Runnable() {
            @Override
            public
            void run() {
                // A log entry flagged since the last iteration is cleared at the start of the next
                // one.
                if (isNotificationLogEntryPending) {
                    isNotificationLogEntryPending = false;
                }
                // After the first run the cycle keeps itself going through the rescheduler, so
                // this flag stays false from then on.
                isIterationCallbackPending = false;
                iterationCount += 1;
                tCurrentIterationStartInNanos = System.nanoTime();
                // Going to the back and then to the front makes the handler run once for each pass
                // over the tasks queued in between.
                HandlerOps.postToMain(iterationCallbackRescheduler);
            }
        };
        iterationCallbackRescheduler = new Runnable() {
            @Override
            public
            void run() {
                HandlerOps.postToMainAtFrontOfQueue(iterationCallbackHandler);
            }
        };
    }

    private static
    void handleIterationCallbackRescheduling() {
        // Guards against starting a second cycle while the first handler run is still pending.
        if (isIterationCallbackPending) {
            return;
        }
        isIterationCallbackPending = true;
        HandlerOps.postToMainAtFrontOfQueue(iterationCallbackHandler);
    }

    @InvokeOnInit.Late(
        debugOnly = true,
        enabled = ENABLE_DEBUG_LOGGING
    )
    private static
    void onInit() {
        Logger.addListener(
            (mode, tag, msg) -> onLoggerCallback()
        );
        handleIterationCallbackRescheduling();
    }

    private static
    void onLoggerCallback() {
        // Log calls from other threads leave the flag unchanged.
        if (AndroidThreadOps.isOnMain()) {
            isNotificationLogEntryPending = true;
        }
    }
}
