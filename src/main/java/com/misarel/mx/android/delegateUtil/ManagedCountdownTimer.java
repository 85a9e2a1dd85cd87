/*
 * Wraps an Android CountDownTimer that is set up through fluent setters and then started. start
 * builds the timer from the values held at that moment, ties its cancel to the owner scope's
 * destruction and starts it. Ticks are ignored, and only onFinish runs the callback.
 */
package com.misarel.mx.android.delegateUtil;

import android.os.CountDownTimer;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IScopeHolder;

/**
 * CountDownTimer bound to an owner scope: it is cancelled when the owner is destroyed, so the
 * expiry callback never runs after that.
 */
public final class ManagedCountdownTimer {

    private final IScopeHolder owner;
    public final String name;
    private long durationInMillis;
    private long intervalInMillis;
    private Action onExpiredCallback;

    public ManagedCountdownTimer(final IScopeHolder owner, final String name) {
        this.owner = owner;
        this.name = name;
    }

    public ManagedCountdownTimer setDuration(final long durationInMillis) {
        this.durationInMillis = durationInMillis;
        return this;
    }

    public ManagedCountdownTimer setInterval(final long intervalInMillis) {
        this.intervalInMillis = intervalInMillis;
        return this;
    }

    public ManagedCountdownTimer setOnExpiredCallback(final Action callback) {
        this.onExpiredCallback = callback;
        return this;
    }

    /**
     * Each call builds a new timer and adds another destroy callback, and later setter calls do
     * not change a running timer. The expiry callback must be set before the timer finishes, or
     * onFinish throws NullPointerException.
     */
    public void start() {
        final CountDownTimer timer = new CountDownTimer(durationInMillis, intervalInMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                onExpiredCallback.invoke();
            }
        };
        // The cancel hook is registered before start, so it is in place for the whole run.
        owner.getScope().addOnDestroyedEventCallback(timer::cancel);
        timer.start();
    }
}
