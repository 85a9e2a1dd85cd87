/*
 * Declares three queue primitives an implementor must supply (post, postDelayed in milliseconds,
 * removeCallbacks) and adds iteration-counted, TimeSpan-delayed and scope-bound posting as
 * defaults delegating to MessageQueueInteractorDefaults.
 */
package com.misarel.mx.android.messagingUtil;

import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.time.TimeSpan;

public interface MessageQueueInteractor{
    boolean post(Runnable r);

    boolean postDelayed(Runnable r, long delayMillis);

    void removeCallbacks(Runnable r);

    /**
     * An nLooperIterations of 0 posts finalRunnable directly; a negative count throws before
     * anything is posted.
     */
    default void postAfterLooperIterations(int nLooperIterations, Runnable finalRunnable) {
        MessageQueueInteractorDefaults.postAfterLooperIterations(this, nLooperIterations, finalRunnable);
    }

    default boolean postDelayed(TimeSpan delay, Runnable runnable) {
        return MessageQueueInteractorDefaults.postDelayed(this, delay, runnable);
    }

    default void postScoped(IScope scope, Runnable runnable) {
        MessageQueueInteractorDefaults.postScoped(this, scope, runnable);
    }

    default void postScopedDelayed(IScope scope, TimeSpan delay, Runnable runnable) {
        MessageQueueInteractorDefaults.postScopedDelayed(this, scope, delay, runnable);
    }
}
