/*
 * A color-only animation that interpolates between two ColorInts and hands each frame's color to
 * onApplyColor instead of changing the view's Transformation. The Builder checks that the start
 * color, end color, duration and handler are all set. It then creates an anonymous subclass that
 * forwards colors to the handler. The stored TimeSpan is applied as the Animation duration in
 * initialize. Fill is enabled before and after, so the start and end colors also apply outside the
 * active period.
 */
package com.misarel.mx.android.uiUtil;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.time.TimeSpan;

public abstract class ColorFlashAnimation
        extends Animation {

    /**
     * Fields are boxed or nullable so that "never set" can be told apart. instantiate throws
     * InvalidOperationException for the first missing value, checking in the order start color,
     * end color, duration, handler.
     */
    public static final class Builder {
        private TimeSpan duration;
        @ColorInt
        private Integer endColor;
        private Action1<Integer> onApplyColorHandler;
        @ColorInt
        private Integer startColor;

        public ColorFlashAnimation instantiate() {
            if (startColor == null) {
                throw new InvalidOperationException("startColor == null");
            }
            if (endColor == null) {
                throw new InvalidOperationException("endColor == null");
            }
            if (duration == null) {
                throw new InvalidOperationException("duration == null");
            }
            if (onApplyColorHandler == null) {
                throw new InvalidOperationException("onApplyColorHandler == null");
            }

            // The handler is copied into the subclass when it is created, so calling
            // setOnApplyColorHandler later on the same builder does not affect animations already
            // built.
            return new ColorFlashAnimation(startColor, endColor, duration) {
                private final Action1<Integer> __onApplyColorHandler;

                {
                    __onApplyColorHandler = Builder.this.onApplyColorHandler;
                }

                @Override
                protected void onApplyColor(@ColorInt int resultColor) {
                    __onApplyColorHandler.invoke(resultColor);
                }
            };
        }

        public Builder setDuration(@NonNull final TimeSpan value) {
            duration = value;
            return this;
        }

        public Builder setEndColor(@ColorInt int value) {
            endColor = value;
            return this;
        }

        public Builder setOnApplyColorHandler(@NonNull final Action1<Integer> value) {
            onApplyColorHandler = value;
            return this;
        }

        public Builder setStartColor(@ColorInt int value) {
            startColor = value;
            return this;
        }
    }

    @ColorInt
    private final int startColor;
    @ColorInt
    private final int endColor;
    @NonNull
    private final TimeSpan duration;

    public ColorFlashAnimation(@ColorInt int startColor,
                               @ColorInt int endColor,
                               @NonNull final TimeSpan duration) {
        // Only duration is checked, since the colors are primitives and cannot be null.
        if (duration == null) {
            throw new NullArgumentException("duration");
        }

        this.startColor = startColor;
        this.endColor = endColor;
        this.duration = duration;
    }

    protected abstract void onApplyColor(@ColorInt int resultColor);

    @Override
    protected void applyTransformation(final float interpolatedTime,
                                       @NonNull final Transformation t) {
        // The interpolated time is passed through linearToGamma before the lerp, so the blend is
        // not linear in time. For example, 0 yields startColor and 1 yields endColor. The
        // Transformation is left untouched.
        onApplyColor(ColorIntOps.lerpBetween(startColor, endColor, ColorSpace.linearToGamma(interpolatedTime)));
    }

    @Override
    public void initialize(final int width,
                           final int height,
                           final int parentWidth,
                           final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // The duration is applied here, so any setDuration call made before initialize is
        // overwritten by the constructor's TimeSpan.
        setDuration(duration.toLong(TimeUnit.MILLISECONDS));
        setFillEnabled(true);
        setFillBefore(true);
        setFillAfter(true);
    }
}
