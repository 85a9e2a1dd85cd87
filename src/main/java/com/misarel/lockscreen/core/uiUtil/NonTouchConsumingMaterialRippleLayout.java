package com.misarel.lockscreen.core.uiUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Ripple layout that draws its ripple for a touch but leaves the touch to the views below it.
 */
public final class NonTouchConsumingMaterialRippleLayout extends MaterialRippleLayout {

    public NonTouchConsumingMaterialRippleLayout(Context context) {
        super(context);
    }

    public NonTouchConsumingMaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonTouchConsumingMaterialRippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Super still runs so the ripple is drawn; returning false on ACTION_DOWN also means the
        // later events of that gesture are not delivered to this view.
        super.onTouchEvent(event);

        return false;
    }
}
