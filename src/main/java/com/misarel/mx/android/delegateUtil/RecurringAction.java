package com.misarel.mx.android.delegateUtil;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.time.TimeSpan;

/**
 * Builder over a RecurringEvent on the main thread: runs its delegate once per fixed interval from
 * setDelegate on, until the scope it is attached to is destroyed.
 */
public final class RecurringAction {

    /**
     * Main-looper handler: the delegate runs on the UI thread whichever thread built this.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RecurringEvent event = new RecurringEvent().setHandler(handler);
    private Action delegate;

    public static RecurringAction newInstance(@Nullable final String label) {
        final RecurringAction result = new RecurringAction();
        if (label != null) {
            result.event.setDisplayName(label);
        }
        return result;
    }

    /**
     * Once the owner's scope is destroyed the event is disposed and its pending update dropped.
     */
    public RecurringAction attachTo(final IScopeHolder owner) {
        // Clears all pending messages of this handler, which only this instance's event uses.
        owner.getScope().addOnDestroyedEventCallback(() -> handler.removeCallbacksAndMessages(null));
        event.setParent(owner);
        return this;
    }

    /**
     * One span for both checking and firing, e.g. 2 seconds means the delegate runs every 2
     * seconds.
     */
    public RecurringAction setFixedInterval(final TimeUnit unit, final double interval) {
        final TimeSpan span = new TimeSpan(unit, interval);
        event.setTimerUpdateInterval(span).setInvocationInterval(span);
        return this;
    }

    /**
     * Starts the recurrence; the first run comes one interval from now.
     */
    public RecurringAction setDelegate(final Action delegate) {
        // The event resumes here, so set the interval and the parent earlier in the chain.
        this.delegate = delegate;
        event.addCallback(delegate);
        event.resume();
        return this;
    }

    /**
     * An extra run right now on the caller's thread; needs setDelegate first, or delegate is still
     * null.
     */
    public RecurringAction invokeOnceImmediately(final boolean value) {
        if (value) {
            delegate.invoke();
        }
        return this;
    }

    private RecurringAction() {
    }
}
