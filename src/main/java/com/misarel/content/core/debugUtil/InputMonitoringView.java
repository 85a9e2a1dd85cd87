/*
 * Extends View so that its input overrides log and then defer to the superclass, with touch and
 * click events also forwarded to optional handlers set through chained setters. A pending-click
 * flag links the methods: onTouchEvent sets it on an ACTION_UP while the view is still pressed,
 * and performClick clears it. Canceled pending input events or detachment from the window also
 * clear it, through handlePendingPerformClickCancellation. The logger starts with a
 * warnings-and-errors policy, and setLoggingEnabled switches it between that and ALLOW_ALL.
 */
package com.misarel.content.core.debugUtil;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.MotionEventAction;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;

// View that logs the input events it receives and forwards them to optional auxiliary handlers,
// tracking whether a click is pending after a touch release.
public final class InputMonitoringView extends View {

    //region Fields
    private Logger logger;
    /**
     * Each handler and callback may be null, meaning none; each is copied into a local before the
     * null check and the invoke.
     */
    private Action clickEventHandler;
    private Action1<MotionEvent> touchEventHandler;
    /**
     * True from a pressed ACTION_UP until performClick runs or a cancellation clears it; the
     * cancelled callback fires only while it is true.
     */
    private boolean isPerformClickPending;
    private Action onPerformClickPendingCallback;
    private Action onPendingPerformClickCancelledCallback;
    //endregion


    //region Helpers
    private void handlePendingPerformClickCancellation() {
        logger.d("handlePendingPerformClickCancellation() --> isPerformClickPending: " + isPerformClickPending);
        // Returning early makes cancellation idempotent: a second detach or cancel after the flag
        // is cleared fires no callback.
        if(!isPerformClickPending)
            return;

        // The flag is cleared before the callback runs, so a callback that inspects or re-enters
        // this view sees no pending click.
        isPerformClickPending = false;
        Action callback = onPendingPerformClickCancelledCallback;
        if(callback != null)
            callback.invoke();
    }
    /**
     * All three constructors share this, so every instance gets a logger; the overrides below use
     * logger without a null check.
     */
    private void onContructorCall() {
        logger = Logger.newDefaultInstance()
                .setPolicy(LogPolicy.WARNINGS_AND_ERRORS_ONLY)
                .setTag(ClassOps.composeDisplayNameWithInstanceNumberFor(InputMonitoringView.class));
    }
    //endregion


    //region Constructors
    public InputMonitoringView(Context context) {
        super(context);
        onContructorCall();
    }
    public InputMonitoringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onContructorCall();
    }
    public InputMonitoringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onContructorCall();
    }

    //endregion


    //region Overrides
    @Override protected void dispatchSetPressed(boolean pressed) {
        // Only logs and does not call super, so the pressed state is not dispatched further from
        // here.
        logger.d("dispatchSetPressed(...) --> pressed: " + pressed);
    }
    @Override public void onCancelPendingInputEvents() {
        super.onCancelPendingInputEvents();
        // Canceled pending input events mean a queued click may never run, so the pending flag is
        // cleared and the cancelled callback notified.
        handlePendingPerformClickCancellation();
    }
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detachment no posted click is expected, so any pending click is treated as
        // cancelled.
        handlePendingPerformClickCancellation();
    }
    @Override protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        logger.d("onFocusChanged(...) --> gainFocus: " + gainFocus + ", direction: " + direction
                + ", previouslyFocusedRect: " + previouslyFocusedRect);
    }
    /**
     * Marks the click as pending before notifying, so the callback already sees
     * isPerformClickPending as true.
     */
    protected void onPerformClickPending() {
        logger.d("onPerformClickPending()");
        isPerformClickPending = true;
        Action callback = onPerformClickPendingCallback;
        if(callback != null)
            callback.invoke();
    }
    @Override public boolean onTouchEvent(MotionEvent event) {
        logger.d(StringOps.formatCSharpStyle(
                "onTouchEvent(...) ---> event-action: {0}, x: {1}, y: {2}",
                MotionEventAction.evaluateFrom(event).name(),
                fp.toString(event.getX(), 0),
                fp.toString(event.getY(), 0)));

        // The auxiliary touch handler runs before super, so it sees every event whether or not
        // super consumes it.
        Action1<MotionEvent> handler = touchEventHandler;
        if(handler != null)
            handler.invoke(event);

        boolean consumed = super.onTouchEvent(event);

        // Checked after super so that isPressed reflects the framework's handling of this up
        // event; an up on a view that is not pressed marks nothing.
        if(event.getAction() == MotionEvent.ACTION_UP && this.isPressed())
            onPerformClickPending();

        return consumed;
    }
    @Override public boolean performClick() {
        logger.d("performClick()");
        // The flag is cleared directly, without the cancelled callback, because the click is
        // actually happening.
        isPerformClickPending = false;
        Action handler = clickEventHandler;
        // The auxiliary handler runs before super.performClick, so it fires ahead of any click
        // listener the superclass invokes.
        if(handler != null)
            handler.invoke();
        return super.performClick();
    }
    @Override public boolean performContextClick() {
        logger.d("performContextClick()");
        return super.performContextClick();
    }
    @Override public boolean performContextClick(float x, float y) {
        logger.d(StringOps.formatCSharpStyle(
                "performContextClick(...) ---> x: {0}, y: {1}",
                fp.toString(x, 2), fp.toString(y, 2)));
        return super.performContextClick(x, y);
    }
    @Override public boolean performLongClick() {
        logger.d("performLongClick()");
        return super.performLongClick();
    }
    @Override public boolean performLongClick(float x, float y) {
        logger.d(StringOps.formatCSharpStyle(
                "performLongClick(...) ---> x: {0}, y: {1}",
                fp.toString(x, 2), fp.toString(y, 2)));
        return super.performLongClick(x, y);
    }
    //endregion

    public InputMonitoringView clearInputMonitoringCallbacks() {
        // Drops all four handlers but leaves isPerformClickPending and the logger policy as they
        // are.
        touchEventHandler = null;
        onPerformClickPendingCallback = null;
        onPendingPerformClickCancelledCallback = null;
        clickEventHandler = null;

        return this;
    }

    /**
     * Every setter returns this so calls can be chained; passing null removes that handler.
     */
    public InputMonitoringView setAuxClickEventHandler(Action arg) {
        clickEventHandler = arg;
        return this;
    }
    public InputMonitoringView setAuxTouchEventHandler(Action1<MotionEvent> arg) {
        touchEventHandler = arg;
        return this;
    }
    public InputMonitoringView setLoggingEnabled(boolean value) {
        // true selects ALLOW_ALL and false restores the constructor's warnings-and-errors policy.
        logger.setPolicy(value ? LogPolicy.ALLOW_ALL : LogPolicy.WARNINGS_AND_ERRORS_ONLY);
        return this;
    }
    public InputMonitoringView setOnPendingPerformClickCancelledCallback(Action arg) {
        onPendingPerformClickCancelledCallback = arg;
        return this;
    }
    public InputMonitoringView setOnPerformClickPendingCallback(Action arg) {
        onPerformClickPendingCallback = arg;
        return this;
    }
}
