/*
 * Root lock screen frame. It reports the touches it sees during intercept through TouchReceived
 * and exposes the content pager layout named by a styleable attribute.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.MotionEventOps;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;

public final class LockScreenLayout extends StyledLayoutBase.FrameLayoutImpl {
    private final ActionEvent1<MotionEvent> onTouchReceived = new ActionEvent1<MotionEvent>().disableLogger();
    public final IActionEvent1<MotionEvent> TouchReceived = onTouchReceived;

    private AttrViewRef<LockScreenContentPagerLayout> contentPagerLayoutRef;

    public LockScreenLayout(Context context) {
        super(context);
    }

    public LockScreenLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Events whose action pointer id is not 0 are neither intercepted nor reported.
        if (MotionEventOps.getActionPointerId(ev) != 0) {
            return false;
        }

        // Copied before super runs. Listeners get the copy, which is recycled once they return, so
        // they must not keep it.
        var arg = MotionEvent.obtain(ev);

        var result = super.onInterceptTouchEvent(ev);

        onTouchReceived.invoke(arg);

        arg.recycle();

        // Reporting the touch does not change the intercept result from the base layout.
        return result;
    }

    private void bindContentPagerRef(AttrViewRef.StyleableAttrInitializer initializer) {
        this.contentPagerLayoutRef = initializer.getViewRef(R.styleable.LockScreenLayout_contentPagerLayout);
    }

    @Override
    protected void onStyleableAttrInit(StyledLayoutBase.StyleableInitializer styleableInitializer) {
        super.onStyleableAttrInit(styleableInitializer);

        // Binds contentPagerLayoutRef during styleable init; getContentPagerLayout relies on this
        // having run.
        styleableInitializer.initStyleable(R.styleable.LockScreenLayout, this::bindContentPagerRef);
    }

    public LockScreenContentPagerLayout getContentPagerLayout() {
        return this.contentPagerLayoutRef.value();
    }
}
