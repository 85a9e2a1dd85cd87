/*
 * A demonstration of a drag gesture: the view fades in, moves from a start offset to an end
 * offset, then fades out. Two static keyframe tracks drive alpha and translation progress on a
 * shared timeline in seconds. The timeline's length is the longer track plus an end delay. Each
 * frame maps the interpolated time onto that timeline, eases the translation progress and sets the
 * Transformation's alpha and translation matrix. Setters may be chained before start. Duration and
 * repeat count are applied only in initialize.
 */
package com.misarel.mx.android.uiUtil;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.NonNull;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.timeHandling.ValueAnimationTrack;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;

public final class DragGestureDemonstrationAnimation
        extends Animation {

    private static final float ALPHA_FADE_DURATION = 0.250f;
    private static final float BASE_TIME_SCALE = 1.5f;
    private static final float COMMON_ANIM_END_DELAY = 0.167f;
    private static final float COMMON_ANIM_START_DELAY = 0.167f;
    private static final float TIME_BETWEEN_TRANSLATION_AND_ALPHA_CHANGE = 0.5f;
    private static final float TRANSLATION_DURATION = 0.667f;
    /**
     * Alpha goes from 0 up to 1, holds at 1, then returns to 0, with the keyframes spaced by the
     * fade constants.
     */
    private static final ValueAnimationTrack alphaAnimTrack =
            ValueAnimationTrack.constructNew()
                    .setFirstKeyFrame(COMMON_ANIM_START_DELAY, 0.0f)
                    .addRelativeKeyFrame(ALPHA_FADE_DURATION, 1.0f)
                    .addRelativeKeyFrame(1.667f, 1.0f)
                    .addRelativeKeyFrame(ALPHA_FADE_DURATION, 0.0f)
                    .instantiate();
    private static final ValueAnimationTrack translationAnimTrack =
            ValueAnimationTrack.constructNew()
                    .setFirstKeyFrame(0.917f, 0.0f)
                    .addRelativeKeyFrame(TRANSLATION_DURATION, 1.0f)
                    .instantiate();
    /**
     * Shared length of the timeline in seconds, computed once for every instance.
     */
    private static final float compositeDuration = Math.max(alphaAnimTrack.Duration, translationAnimTrack.Duration) +
            COMMON_ANIM_END_DELAY;

    private float timeScale = 1.0f;
    private final Vector2f startTranslation = new Vector2f(0, 0);
    private final Vector2f endTranslation = new Vector2f(0, 0);
    /**
     * Reused on every frame to avoid allocating a vector in applyTransformation.
     */
    private final Vector2f recycledObj_lerpedTranslation = new Vector2f(0, 0);
    /**
     * -1 equals Animation.INFINITE, so the animation repeats forever unless setRepeatCount changes
     * it.
     */
    private int repeatCount = -1;

    public DragGestureDemonstrationAnimation() {
    }

    @Override
    protected void applyTransformation(final float interpolatedTime,
                                       @NonNull final Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Maps the animation's 0..1 progress onto the seconds timeline. For example, 0.5 selects
        // the midpoint of compositeDuration.
        final float actualTime = compositeDuration * interpolatedTime;
        final float resultAlpha = alphaAnimTrack.evaluate(actualTime);
        // Translation progress from the track is eased with halfSine01 before being used as the
        // lerp factor between the start and end offsets.
        Vector2fOps.lerpResultInto(
                recycledObj_lerpedTranslation,
                startTranslation,
                endTranslation,
                fp.halfSine01(translationAnimTrack.evaluate(actualTime)));

        // Alpha is converted with linearToGamma before it is applied.
        t.setAlpha(ColorSpace.linearToGamma(resultAlpha));
        // setTranslate replaces the whole matrix, discarding any matrix set by the base
        // transformation.
        t.getMatrix().setTranslate(recycledObj_lerpedTranslation.x, recycledObj_lerpedTranslation.y);
    }

    @Override
    public void initialize(final int width,
                           final int height,
                           final int parentWidth,
                           final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        setFillEnabled(true);
        setFillBefore(true);
        setFillAfter(true);
        // Milliseconds come from dividing by timeScale times 1.5. For a 3-second timeline at
        // timeScale 1 the result is 2000 ms. A timeScale of 0 gives an infinite float, which the
        // long cast turns into Long.MAX_VALUE.
        setDuration((long) (compositeDuration * 1000 / (timeScale * BASE_TIME_SCALE)));
        // The super method is called here because the override below only records the value.
        super.setRepeatCount(repeatCount);
    }

    @NonNull
    public DragGestureDemonstrationAnimation modify(@NonNull final Action1<DragGestureDemonstrationAnimation> handler) {
        // Runs the handler on this instance and returns it, so configuration can stay in one
        // chained expression.
        handler.invoke(this);
        return this;
    }

    @NonNull
    public DragGestureDemonstrationAnimation setEndTranslation(final float x,
                                                               final float y) {
        endTranslation.set(x, y);
        return this;
    }

    // Only stores the count; it is applied to the animation in 'initialize'.
    @Override
    public void setRepeatCount(final int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @NonNull
    public DragGestureDemonstrationAnimation setStartTranslation(final float x,
                                                                 final float y) {
        startTranslation.set(x, y);
        return this;
    }

    @NonNull
    public DragGestureDemonstrationAnimation setTimeScale(final float value) {
        // Takes effect only at the next initialize, because the duration is computed there.
        timeScale = value;
        return this;
    }
}
