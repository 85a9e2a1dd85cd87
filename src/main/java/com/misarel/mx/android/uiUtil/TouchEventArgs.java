/*
 * Carries a view and its motion event to touch handlers, plus a consumed flag that a handler can
 * set but never clear.
 */
package com.misarel.mx.android.uiUtil;

import android.view.MotionEvent;
import android.view.View;

public final class TouchEventArgs
{
    public TouchEventArgs(final View view, final MotionEvent event) {

        this.View = view;
        this.Event = event;
    }

    //region Fields
    public final View View;
    public final MotionEvent Event;
    /**
     * Starts false; only markEventAsConsumed changes it.
     */
    private boolean isEventMarkedAsConsumed;
    //endregion

    public boolean isEventMarkedAsConsumed() {

        return this.isEventMarkedAsConsumed;
    }

    public void markEventAsConsumed() { this.isEventMarkedAsConsumed = true; }
}
