/*
 * Implements the shared posting logic that MessageQueueInteractor defaults and wrappers forward
 * to. Iteration-counted posting chains a self-reposting LooperIterationAction through a
 * RunnableRef and a shared counter. Scoped posting registers a ScopedCleanupAction on the scope's
 * destroyed event so the pending runnable can be pulled from the queue. wrapHandler adapts an
 * android.os.Handler into an interactor.
 */
package com.misarel.mx.android.messagingUtil;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.extension.RunnableRef;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.time.TimeSpan;

public final class MessageQueueInteractorDefaults {
    public static void postAfterLooperIterations(MessageQueueInteractor mqi, int nLooperIterations, Runnable finalRunnable) {
        if (nLooperIterations < 0) throw new ArgumentOutOfBoundsException("nLooperIterations < 0");
        if (finalRunnable == null) throw new NullArgumentException("finalRunnable");

        // Zero iterations posts finalRunnable straight away. Example with n = 2: the action is
        // posted; its first run decrements to 1 and re-posts; its second run decrements to 0 and
        // posts finalRunnable, which therefore runs on the third queue pass.
        if (nLooperIterations == 0) mqi.post(finalRunnable);
        else {
            Property<Integer> iterationCounter = Property.newNonNullable(nLooperIterations);

            // The action needs a handle to itself to re-post, so an empty RunnableRef is created
            // first and then assigned the action that captures it; the ref is what gets posted.
            RunnableRef selfRef = new RunnableRef();
            selfRef.assign(new LooperIterationAction(mqi, iterationCounter, selfRef, finalRunnable));

            mqi.post(selfRef);
        }
    }

    public static boolean postDelayed(MessageQueueInteractor mqi, TimeSpan delay, Runnable runnable) {
        if (delay == null) throw new NullArgumentException("delay");
        if (runnable == null) throw new NullArgumentException("runnable");
        // The TimeSpan is converted to a millisecond count for the primitive postDelayed.
        return mqi.postDelayed(runnable, delay.toLong(TimeUnit.MILLISECONDS));
    }

    public static void postScoped(MessageQueueInteractor mqi, IScope scope, Runnable runnable) {
        postScopedInternal(mqi, scope, runnable, null);
    }

    public static void postScopedDelayed(MessageQueueInteractor mqi, IScope scope, TimeSpan delay, Runnable runnable) {
        postScopedInternal(mqi, scope, runnable, delay);
    }

    public static void postScopedInternal(MessageQueueInteractor mqi, IScope scope, Runnable runnable, @Nullable TimeSpan optionalDelay){
        // Scoped posting is restricted to the main thread, and the scope is checked with
        // _assertIsNotDestroyed before any callback is registered on it.
        if(!AndroidThreadOps.isOnMain()) throw new InvalidOperationException("May only be called on the main thread.");
        if(scope == null) throw new NullArgumentException("scope");
        if(runnable == null) throw new NullArgumentException("runnable");

        scope._assertIsNotDestroyed();

        // ScopedCleanupAction receives the ActionRef that holds it, so on destruction it can
        // detach exactly that callback from the scope, remove the runnable and unassign the ref.
        ActionRef actionRef = new ActionRef();
        actionRef.assign(new ScopedCleanupAction(scope, actionRef, mqi, runnable));
        scope.addOnDestroyedEventCallback(actionRef);

        // The runnable is posted as given, not wrapped, so the cleanup's removeCallbacks targets
        // the same instance.
        if (optionalDelay != null) mqi.postDelayed(optionalDelay, runnable);
        else mqi.post(runnable);
    }

    public static MessageQueueInteractor wrapHandler(Handler subject) {
        if(subject == null) throw new NullArgumentException("subject");
        // The three primitives call the Handler directly; the remaining methods route back through
        // this class with the adapter itself as the interactor.
        return new MessageQueueInteractor() {
            @Override
            public boolean post(Runnable r) {
                return subject.post(r);
            }

            @Override
            public boolean postDelayed(Runnable r, long delayMillis) {
                return subject.postDelayed(r, delayMillis);
            }

            @Override
            public void removeCallbacks(Runnable r) {
                subject.removeCallbacks(r);
            }

            @Override
            public void postAfterLooperIterations(int nLooperIterations, Runnable finalRunnable) {
                MessageQueueInteractorDefaults.postAfterLooperIterations(this, nLooperIterations, finalRunnable);
            }

            @Override
            public boolean postDelayed(TimeSpan delay, Runnable runnable) {
                return MessageQueueInteractorDefaults.postDelayed(this, delay, runnable);
            }

            @Override
            public void postScoped(IScope scope, Runnable runnable) {
                MessageQueueInteractorDefaults.postScoped(this, scope, runnable);
            }

            @Override
            public void postScopedDelayed(IScope scope, TimeSpan delay, Runnable runnable) {
                MessageQueueInteractorDefaults.postScopedDelayed(this, scope, delay, runnable);
            }
        };
    }

    /**
     * Undoes a scoped post: detaches the destroy callback, asks the interactor to remove runnable
     * from the queue, then clears actionRef.
     */
    public static void removeScopedCallback(@NonNull IScope scope, @NonNull ActionRef actionRef, @NonNull MessageQueueInteractor messageQueueInteractor, @NonNull Runnable runnable) {
        scope.removeOnDestroyedEventCallback(actionRef);
        messageQueueInteractor.removeCallbacks(runnable);
        actionRef.unassign();
    }

    public static void runLooperIteration(MessageQueueInteractor messageQueueInteractor, Property<Integer> iterationCounter, RunnableRef selfRef, Runnable finalRunnable) {
        // Decrements the shared counter once per run; while it stays positive, selfRef is posted
        // again, and when it reaches zero, finalRunnable is posted instead.
        IntOps.decrement(iterationCounter);
        if(iterationCounter.get() > 0) messageQueueInteractor.post(selfRef);
         else messageQueueInteractor.post(finalRunnable);
    }
}
