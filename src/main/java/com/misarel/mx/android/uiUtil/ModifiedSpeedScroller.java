/*
 * Scroller that scales every duration passed to the five-argument startScroll by a fixed factor,
 * so 2 makes those scrolls last twice as long and 0.5 half as long. The factor is checked and
 * fixed once, in each constructor.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;

public final class ModifiedSpeedScroller
    extends Scroller
{

    // region ::[PRIVATE FIELDS]
    private final float durationMultiplier;
    // endregion

    // region ::[PRIVATE, STATIC, VALIDATION METHODS]
    private static void _assertValidDurationMultiplierArg(float durationMultiplier){
        // A factor of zero or below would yield zero or negative durations, so it is rejected at
        // construction.
        if(durationMultiplier <= 0f){
            throw new ArgumentOutOfBoundsException("durationMultiplier <= 0f");
        }
    }
    // endregion

    // region ::[PUBLIC METHODS]
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated toward zero: 250 ms times 1.5 gives 375, while 333 ms
        // times 0.5 gives 166.5 and becomes 166.
        super.startScroll(startX, startY, dx, dy, (int)(duration * durationMultiplier));
    }
    // endregion

    // region ::[CTOR]
    public ModifiedSpeedScroller(Context context, float durationMultiplier){
        super(context);
        _assertValidDurationMultiplierArg(durationMultiplier);
        this.durationMultiplier = durationMultiplier;
    }
    public ModifiedSpeedScroller(Context context, float durationMultiplier, Interpolator interpolator) {
        super(context, interpolator);
        _assertValidDurationMultiplierArg(durationMultiplier);
        this.durationMultiplier = durationMultiplier;
    }
    public ModifiedSpeedScroller(Context context, float durationMultiplier, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
        _assertValidDurationMultiplierArg(durationMultiplier);
        this.durationMultiplier = durationMultiplier;
    }
    // endregion

}
