/*
 * Holds, in final fields, the view that a touch happened on together with its MotionEvent.
 */
package com.misarel.mx.android.uiUtil;

import android.view.MotionEvent;
import android.view.View;

public class OnTouchEventCallbackArgs {

    // region ::[MEMBERS]

    public final View SourceView;

    public final MotionEvent MotionEvent;

    // endregion

    // region ::[CTOR]

    public OnTouchEventCallbackArgs(View sourceView, MotionEvent motionEvent){
        this.SourceView = sourceView;
        this.MotionEvent = motionEvent;
    }

    // endregion

}
