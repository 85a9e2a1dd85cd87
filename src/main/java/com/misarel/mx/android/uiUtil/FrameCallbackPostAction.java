/*
 * Action that posts a stored Choreographer.FrameCallback to a stored Choreographer, so that
 * posting can be passed around as an Action or, through ActionDefaults, as a Runnable. Each invoke
 * posts again, and the callback runs on a later frame, not during invoke.
 */
package com.misarel.mx.android.uiUtil;

import android.view.Choreographer;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class FrameCallbackPostAction implements Action {
    public final Choreographer choreographer;
    public final Choreographer.FrameCallback frameCallback;

    public FrameCallbackPostAction(Choreographer choreographer, Choreographer.FrameCallback frameCallback) {
        this.choreographer = choreographer;
        this.frameCallback = frameCallback;
    }

    @Override
    public final void invoke() {
        choreographer.postFrameCallback(frameCallback);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
