/*
 * An MxAnimation whose only effect, on top of the base transformation, is an alpha value that the
 * subclass computes from the interpolated time for each frame.
 */
package com.misarel.mx.android.uiUtil;

import android.view.animation.Transformation;

import androidx.annotation.NonNull;

import com.misarel.mx.java.time.TimeSpan;

public abstract class AlphaAnimation
        extends MxAnimation {
    /**
     * Receives the interpolator's output, not raw elapsed time, and returns the alpha to apply for
     * that frame.
     */
    protected abstract float evaluateAlphaFromInterpolatedTime(float interpolatedTime);

    @Override
    protected void applyTransformation(final float interpolatedTime,
                                       final Transformation t) {
        // The base transformation is applied first, so the alpha set afterwards replaces any alpha
        // it produced.
        super.applyTransformation(interpolatedTime, t);

        final float resultAlpha = evaluateAlphaFromInterpolatedTime(interpolatedTime);
        t.setAlpha(resultAlpha);
    }

    public AlphaAnimation(@NonNull final TimeSpan duration) {
        super(duration);
    }

    public AlphaAnimation() {
    }
}
