package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * View that consumes every touch reaching it while enabled, so views beneath it get none.
 */
public class TouchBlockingView extends View {

    public TouchBlockingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled it returns false, and touches pass through to the views beneath.
        return isEnabled();
    }
}
