/*
 * Batches per-frame callbacks on the main thread behind one shared Choreographer frame callback.
 * postFrameCallback queues an Action into a static BufferedList and makes sure the shared callback
 * is posted. On the frame, the list's pending changes are committed, a clear is queued, and each
 * listed action is invoked. If the list is non-empty after a second commit, another frame is
 * requested. The static state is not synchronized, so every public non-deprecated entry asserts
 * the main thread. postMultiFrameCallback builds frame delays on top of this queue. The two
 * deprecated methods instead post directly to a given Choreographer and remove the callback when a
 * scope is destroyed.
 */
package com.misarel.mx.android.uiUtil;

import android.view.Choreographer;

import androidx.annotation.NonNull;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.BufferedList;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.time.TimeSpan;

public final class ChoreographerOps {
    private ChoreographerOps() {}

    /**
     * True while the shared callback is posted and has not run yet, so that at most one is pending
     * at a time.
     */
    private static boolean isCommonFrameCallbackScheduled;
    private static final BufferedList<Action> pendingCallbacks = new BufferedList<>();

    /**
     * Kept as a single instance so the same callback object is posted each time.
     */
    private static final Choreographer.FrameCallback commonFrameCallback = (frameTimeNanos) ->
    {
        onCommonFrameCallback(frameTimeNanos);
    };

    private static void handleCommonFrameCallbackRescheduling() {
        if (!isCommonFrameCallbackScheduled) {
            isCommonFrameCallbackScheduled = true;
            Choreographer.getInstance().postFrameCallback(commonFrameCallback);
        }
    }

    private static void onCommonFrameCallback(final long frameTimeNanos) {
        // Cleared before the actions run, so an action that posts another callback schedules a new
        // frame right away.
        isCommonFrameCallbackScheduled = false;
        final BufferedList<Action> targetList = pendingCallbacks;
        targetList.commitChanges();
        targetList.clearDeferred();
        for (final Action callback : targetList) {
            callback.invoke();
        }

        // This is the same list as targetList; committing again picks up actions added during the
        // loop. Rescheduling is a no-op if one of those additions already posted a frame.
        final BufferedList<Action> reinvocationList = pendingCallbacks;
        reinvocationList.commitChanges();
        if (!reinvocationList.isEmpty()) {
            handleCommonFrameCallbackRescheduling();
        }
    }

    /**
     * Queues the callback to be invoked on the next frame.
     */
    @PendingTests
    public static void postFrameCallback(@NonNull final Action callback) {
        // Choreographer.getInstance returns the calling thread's Choreographer, and the shared
        // static state has no locking, so calls must come from the main thread.
        AndroidThreadOps._assertIsOnMain();

        if (callback == null) {
            throw new NullArgumentException("callback");
        }

        final BufferedList<Action> list = pendingCallbacks;
        list.addDeferred(callback);

        handleCommonFrameCallbackRescheduling();
    }

    @Deprecated
    public static void postManagedFrameCallbackDelayedTo(@NonNull final Choreographer target,
                                                         @NonNull final IScopeHolder scopeHolder,
                                                         @NonNull final Choreographer.FrameCallback callback,
                                                         @NonNull final TimeSpan delay) {
        // Removes the pending callback once the scope is destroyed.
        scopeHolder.getScope().getOnDestroyedEvent().addCallback(
                new FrameCallbackRemovalAction(target, callback));
        // The delay is converted to milliseconds for the Choreographer API. The removal action is
        // registered before posting, so a scope destroyed later still cancels the callback.
        target.postFrameCallbackDelayed(callback, delay.toLong(TimeUnit.MILLISECONDS));
    }

    @Deprecated
    public static void postManagedFrameCallbackTo(@NonNull final Choreographer target,
                                                  @NonNull final IScopeHolder scopeHolder,
                                                  @NonNull final Choreographer.FrameCallback callback) {
        scopeHolder.getScope().getOnDestroyedEvent().addCallback(new FrameCallbackRemovalAction(target, callback));
        target.postFrameCallback(callback);
    }

    /**
     * @param frameDelay The number of frames to pass before invoking the passed action.
     */
    @PendingTests
    public static void postMultiFrameCallback(final int frameDelay, @NonNull final Action callback) {
        AndroidThreadOps._assertIsOnMain();
        if (frameDelay < 1) {
            throw new ArgumentOutOfBoundsException("frameDelay < 1");
        }
        if (callback == null) {
            throw new NullArgumentException("callback");
        }

        // For a frameDelay of 3, a ChoreographerDelayAction holding 2 is queued for the next
        // frame, along with the original callback.
        if (frameDelay == 1) {
            postFrameCallback(callback);
        } else {
            postFrameCallback(new ChoreographerDelayAction(frameDelay - 1, callback));
        }
    }
}
