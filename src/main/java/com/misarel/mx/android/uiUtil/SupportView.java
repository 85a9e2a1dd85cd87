/*
 * A View that runs queued one-shot drawing actions in its next onDraw and tracks a draw state.
 * drawOnce queues an action and invalidates. An invalidate arriving while onDraw runs is queued
 * and replayed after the pass, when the state is back to IDLE.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.BufferedSet;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;

import java.util.LinkedList;

public final class SupportView
    extends
        View
{
    //region Fields
    private final BufferedSet<Action1<Canvas>> DrawTheseOnce = new BufferedSet<>();
    /**
     * Actions run once after the current draw pass and are then cleared.
     */
    private final LinkedList<Action> onAfterDraw = new LinkedList<>();
    //endregion

    public SupportView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
    }

    public void drawOnce(final Action1<Canvas> arg) {

        // Queued through the buffered set; onDraw pushes the pending changes before iterating.
        this.DrawTheseOnce.addDeferred(arg);

        this.invalidate();
    }

    @Override
    public void invalidate() {

        switch (this.state) {

            case IDLE:
            case INVALIDATED:
                this.state = State.INVALIDATED;
                super.invalidate();
                break;

            // The queued action calls invalidate again once onDraw has reset the state, so it then
            // reaches the superclass.
            case DRAWING:

                // Defer invalidation until the current draw pass has finished.
                this.onAfterDraw.addLast(new Action() {

                    @Override
                    public void invoke() { SupportView.this.invalidate(); }
                });

                break;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        this.state = State.DRAWING;

        // Applies queued additions and clears what was drawn before, so each action is drawn in
        // one pass only.
        this.DrawTheseOnce.clearAndPushChanges();

        for (final Action1<Canvas> bufferedElement : this.DrawTheseOnce.getCachedElements()) {

            bufferedElement.invoke(canvas);
        }

        // The state must be IDLE before the deferred actions run, otherwise a deferred invalidate
        // would take the DRAWING branch and be queued again.
        this.state = State.IDLE;

        ActionOps.invokeAllThenClear(this.onAfterDraw);
    }

    //region Inner - Types
    enum State {
        IDLE,
        INVALIDATED,
        DRAWING
    }
    //endregion

    //region Inner - Fields
    private State state = State.IDLE;
    //endregion
}
