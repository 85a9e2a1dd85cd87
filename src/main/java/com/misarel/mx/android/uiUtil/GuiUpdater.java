/*
 * Drives a per-frame tick from the Android Choreographer and publishes the seconds elapsed since
 * the previous frame through DeltaTimePassed. The constructor fires one tick with delta 0 and
 * posts the first frame callback. Each callback then computes the new delta, fires the event and
 * posts the next callback, so ticks continue only while the screen is on. The ScreenState's
 * turn-on and turn-off events are hooked through scoped callbacks, and disposal removes the
 * pending callback and drops the screen and choreographer references.
 */
package com.misarel.mx.android.uiUtil;

import android.view.Choreographer;

import androidx.annotation.Nullable;

import com.misarel.mx.android.environmentUtil.ScreenState;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.timeHandling.IUpdatePacer;

/**
 * <p>
 *     Defines an {@link IUpdatePacer} for consumption of a 'deltaTime' that represents the time
 *      that separates each {@link GuiUpdater} pulse (a.k.a. 'tick').
 * </p>
 */
@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class GuiUpdater
        extends ScopeObject
        implements IUpdatePacer {

    //region --- Members ---

    private ScreenState screenState;

    private final ActionEvent1<Double> onDeltaTimePassed;
    public final IActionEvent1<Double> DeltaTimePassed;

    private double currentFrameDeltaTime;
    private Long prevFrameTimeNanos;
    // Starts at -1 so the first frame callback reports frame number 0; updates from the
    // constructor or forceUpdate are not counted.
    private long frameUpdateCounter = -1;
    private boolean isEnabled = true;

    @Nullable
    private Func1<Double, Double> deltaTimeModifierFunc;

    private final Choreographer.FrameCallback choreographerFrameCallback;
    private Choreographer choreographer;
    // Guards against posting a second frame callback while one is pending; only the posted
    // callback clears it when it runs, so updates from the constructor, screen turn-on or
    // forceUpdate leave a pending callback in place.
    private boolean failSafe_isCallbackAssigned;

    //endregion

    //region --- Constructor ---

    public GuiUpdater(ScreenState hostingScreenState) {
        this(hostingScreenState, hostingScreenState);
    }

    public GuiUpdater(IScopeHolder host, ScreenState screenState) {

        super(host);

        this.screenState = screenState;

        onDeltaTimePassed = new ActionEvent1<>();
        DeltaTimePassed = onDeltaTimePassed
                .setParent(this)
                .setDisplayName("DeltaTimePassed")
                .disableLogger();

        choreographerFrameCallback = (n) -> onFrameCallback(n);
        choreographer = Choreographer.getInstance();

        screenState.TurnedOn.addScopedCallback(this, new GuiUpdaterRunAction(this));
        screenState.TurnedOff.addScopedCallback(this, new GuiUpdaterFinishAction(this));

        // Fires an initial tick with delta 0 and, if the screen is already on, posts the first
        // frame callback.
        onUpdate(null);

    }

    //endregion

    //region --- Event handlers ---

    private void onFrameCallback(long frameTimeNanos) {
        failSafe_isCallbackAssigned = false;
        frameUpdateCounter++;
        onUpdate(frameTimeNanos);
    }

    //endregion

    //region --- Helpers ---

    void forceUpdate() {
        // Passes no frame time, so the current delta is fired unchanged and any pending frame
        // callback is kept.
        onUpdate(null);
    }

    void reset() {
        prevFrameTimeNanos = null;
        currentFrameDeltaTime = 0;
    }

    private void onRescheduleCallback() {

        if (hasDisposalStarted()) {
            _Log.w("rescheduleCallback() --> Disposal has already started -- ignoring...");
            return;
        }

        // With the screen off no callback is posted, so ticks stop until something calls onUpdate
        // again.
        if (!screenState.IsTurnedOn.get()) { return; }

        if (failSafe_isCallbackAssigned) {
            _Log.w("rescheduleCallback() --> Frame-callback was already assigned -- ignoring...");
            return;
        }

        failSafe_isCallbackAssigned = true;
        choreographer.postFrameCallback(choreographerFrameCallback);

    }

    private void onUpdate(@Nullable Long frameTimeNanos) {

        if (hasDisposalStarted()) { return; }

        // When the screen is off or updates are disabled, the delta is zeroed and the frame
        // baseline dropped. While only disabled, the callback is still reposted, so listeners keep
        // receiving 0 each frame.
        if (!screenState.IsTurnedOn.get() || !isEnabled) {
            prevFrameTimeNanos = null;
            currentFrameDeltaTime = 0;
        }

        else {

            if (frameTimeNanos != null) {

                Long deltaTimeNanos = null;

                // The first frame after a reset has no baseline, so the delta keeps its zeroed
                // value and only the baseline is stored.
                if (prevFrameTimeNanos != null) {
                    deltaTimeNanos = frameTimeNanos - prevFrameTimeNanos;
                }

                prevFrameTimeNanos = frameTimeNanos;

                if (deltaTimeNanos != null) {
                    // Example: frames at 1,000,000,000 ns and 1,016,666,667 ns differ by
                    // 16,666,667 ns, about 0.0167 s.
                    currentFrameDeltaTime = TimeUnit.convertFromTo(
                            TimeUnit.NANOSECONDS, TimeUnit.SECONDS, deltaTimeNanos
                    );
                }

                // Applied on every frame callback, including the first one after a reset, where it
                // receives 0.
                if (deltaTimeModifierFunc != null) {
                    currentFrameDeltaTime = deltaTimeModifierFunc.invoke(currentFrameDeltaTime);
                }

            }

        }

        // Listeners are notified before the next callback is posted, so a listener that disposes
        // this object also stops the rescheduling.
        onDeltaTimePassed.invoke(currentFrameDeltaTime);
        onRescheduleCallback();

    }

    //endregion

    //region --- IUpdatePacer implementation ---

    @Override public double getCurrentDeltaTime() {
        return currentFrameDeltaTime;
    }

    public long getFrameUpdateNumber() {
        return frameUpdateCounter;
    }

    @Override public IActionEvent1<Double> getOnDeltaTimeEvent() {
        return onDeltaTimePassed;
    }

    //endregion

    //region --- Overridden techniques ---

    @Override
    protected void onDestroyEnded() {
        prevFrameTimeNanos = null;
        currentFrameDeltaTime = 0;
    }

    @Override
    protected void onDestroyStarting() {
        screenState = null;
        // The pending callback is removed before the choreographer reference is dropped; onUpdate
        // also returns early once disposal has started, so late frames change nothing.
        choreographer.removeFrameCallback(choreographerFrameCallback);
        choreographer = null;
        failSafe_isCallbackAssigned = false;
    }

    //endregion

    //region --- Fluent methods ---

    /**
     * <p>
     *     Defines an optional 'deltaTimeModifier' {@link Func1 function}  which can be used to
     *      modify the value produced from the delta-time evaluation calculations.
     * </p>
     */
    public GuiUpdater setDeltaTimeModifierFunc(Func1<Double, Double> modifierFunc) {

        // A new modifier may only be set before disposal starts, while clearing it is allowed
        // until disposal has ended.
        if (modifierFunc != null) { _assertDisposalNotStarted(); }
        else { _assertDisposalNotEnded(); }

        deltaTimeModifierFunc = modifierFunc;
        return this;

    }

    public GuiUpdater setEnabled(boolean isEnabledValue) {
        // Takes effect on the next update; this call neither posts nor removes a frame callback.
        isEnabled = isEnabledValue;
        return this;
    }

    //endregion

}
