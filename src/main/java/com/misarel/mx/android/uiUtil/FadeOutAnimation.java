/*
 * Fades a view out by mirroring the fade-in curve: interpolated time t becomes 1 - t before
 * linearToGamma, so t = 0.25 feeds 0.75 and t = 1 feeds 0.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.time.TimeSpan;

@SuppressWarnings("WeakerAccess")
public class FadeOutAnimation extends AlphaAnimation {

    //region --- Constructor ---

    public FadeOutAnimation(TimeSpan duration){
        super(duration);
    }

    public FadeOutAnimation() {}

    //endregion

    //region --- Overridden techniques ---

    @Override
    protected float evaluateAlphaFromInterpolatedTime(float interpolatedTime) {
        return ColorSpace.linearToGamma(1f - interpolatedTime);
    }

    //endregion

}
