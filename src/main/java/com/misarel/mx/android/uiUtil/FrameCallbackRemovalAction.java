/*
 * Action that removes a stored Choreographer.FrameCallback from a stored Choreographer. Building
 * one with the same choreographer and callback as a FrameCallbackPostAction gives a matching
 * cancel. Both fields are final, so an instance always targets that one pair.
 */
package com.misarel.mx.android.uiUtil;

import android.view.Choreographer;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public final class FrameCallbackRemovalAction implements Action {
    public final Choreographer choreographer;
    public final Choreographer.FrameCallback frameCallback;

    public FrameCallbackRemovalAction(Choreographer choreographer, Choreographer.FrameCallback frameCallback) {
        this.choreographer = choreographer;
        this.frameCallback = frameCallback;
    }

    @Override
    public final void invoke() {
        choreographer.removeFrameCallback(frameCallback);
    }

    @Override
    public Runnable toRunnable() {
        return ActionDefaults.toRunnable(this);
    }
}
