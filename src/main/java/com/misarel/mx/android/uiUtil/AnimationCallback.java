/*
 * A non-instantiable holder for two callback shapes that match Animation's applyTransformation and
 * initialize hooks. Each adds the animation itself as the first argument, so one callback object
 * can serve typed animation instances.
 */
package com.misarel.mx.android.uiUtil;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;

public final class AnimationCallback {
    /**
     * Receives the Transformation to fill in for the given interpolated time.
     */
    public static abstract class ApplyTransformation<TAnimation extends Animation> {
        public abstract void invoke(@NonNull final TAnimation thisRef,
                                    final float interpolatedTime,
                                    @NonNull final Transformation instanceToPopulate);
    }

    /**
     * Receives the same view and parent sizes that Animation.initialize gets.
     */
    public static abstract class Initialize<TAnimation extends Animation> {
        public abstract void invoke(@NonNull final TAnimation thisRef,
                                    final int width,
                                    final int height,
                                    final int parentWidth,
                                    final int parentHeight);
    }

    private AnimationCallback() {
    }
}
