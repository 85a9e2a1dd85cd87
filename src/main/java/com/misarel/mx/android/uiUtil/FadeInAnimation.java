/*
 * Fades a view in: each frame's alpha is the animation's interpolated time, rising from 0 at the
 * start to 1 at the end, passed through ColorSpace.linearToGamma.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.time.TimeSpan;

@SuppressWarnings("WeakerAccess")
public class FadeInAnimation extends AlphaAnimation {

    //region --- Constructor ---

    public FadeInAnimation(TimeSpan duration){
        super(duration);
    }

    public FadeInAnimation() {}

    //endregion

    //region --- Overridden techniques ---

    @Override
    protected float evaluateAlphaFromInterpolatedTime(float interpolatedTime) {
        return ColorSpace.linearToGamma(interpolatedTime);
    }

    //endregion

}
