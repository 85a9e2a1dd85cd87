/*
 * Implements a horizontal slide-to-unlock gesture: a slider icon is dragged right along a track
 * from a rest position towards a lock icon. onInitialize looks up the views and builds three
 * FloatAnimators for the arrow indicator's alpha, the release-to-unlock indicator and the
 * post-unlock progress. onGuiUpdateCallback advances these animators, and their change callbacks
 * set view alpha and request redraws. onDraw paints either the release indicator circle or the
 * expanding post-unlock circle. onInitialize has to run before onReset, and onReset before any
 * touch checks, because views, animators, restPos and slideTrackLength stay unset until then.
 */
package com.misarel.lockscreen.core.unlockGesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.mx.android.CanvasOps;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.timeHandling.FloatAnimator;
import com.misarel.mx.java.vecMathUtil.Vector2fOps;
import javax.vecmath.Vector2f;

public final class SliderUnlockGestureSystem extends UnlockGestureSystemBase<UnlockInputConfig.Slider>
{

    ///////////////////
    // STATIC FIELDS //
    ///////////////////

    private static final float SLIDER_ICON_DX_FROM_REST_X_HALF_RATE = 2.0f;

    //////////////////////////////
    // MEMBER FIELDS            //
    //////////////////////////////

    private final Paint releaseToUnlockIndicatorPaint;

    private Drawable lockClosedIconDrawable;
    private Drawable lockOpenIconDrawable;
    private ImageView sliderIconView;
    private ImageView lockIconView;
    private View slideDirIndicatorView;

    private FloatAnimator slideDirIndicatorAlphaAnimator;
    private FloatAnimator releaseToUnlockIndicatorAnimator;
    private FloatAnimator postUnlockAnimator;

    /**
     * While set, each GUI update halves the slider icon's displacement until it snaps back to
     * rest.
     */
    private boolean isSliderIconAnimatingBackToRestPos;
    /**
     * Selects which graphic onDraw paints.
     */
    private boolean isUnlockGesturePerformed;

    private Vector2f restPos;
    /**
     * A boxed Float that is null until onReset runs; unboxing it earlier in a comparison or in the
     * clamp throws a NullPointerException.
     */
    private Float slideTrackLength;

    ///////////////////
    // CONSTRUCTORS  //
    ///////////////////

    public SliderUnlockGestureSystem(Context pContext, UnlockInputConfig.Slider pInputConfig)
    {
        super(pContext, pInputConfig);
        releaseToUnlockIndicatorPaint = new Paint();
        releaseToUnlockIndicatorPaint.setColor(Color.WHITE);
    }

    //////////////////////////////
    // PUBLIC METHODS           //
    //////////////////////////////

    @Override
    public void onInitialize(Context pContext, UnlockInputConfig.Slider pInputConfig) {
        // Load helper resources.
        lockClosedIconDrawable = ContextOps.getDrawableResFrom(pContext, R.drawable.ic_lock_closed);
        lockOpenIconDrawable = ContextOps.getDrawableResFrom(pContext, R.drawable.ic_lock_open);

        // Cache input config related instances for later use.
        sliderIconView = findViewById(R.id.sliderIcon);
        // The slider icon's image comes from the input config rather than from the layout.
        sliderIconView.setImageResource(pInputConfig.sliderIconResId);

        ViewOps.setLayoutParamsDimensionsOf(sliderIconView, pInputConfig.sliderIconSize.roundToPx(getContext()));
        // Only the final margin argument, taken from bottomPadding, is supplied; the other three
        // are passed as null.
        ViewOps.tryOverrideLayoutMarginsOf(
                sliderIconView,
                null,
                null,
                null,
                pInputConfig.bottomPadding.roundToPx(getContext()));

        lockIconView = findViewById(R.id.lockIcon);
        ViewOps.setLayoutParamsDimensionsOf(lockIconView, pInputConfig.lockIconSize.roundToPx(getContext()));
        // Only the third margin argument is set, taken from slideTrackPadding.
        ViewOps.tryOverrideLayoutMarginsOf(lockIconView, null, null, pInputConfig.slideTrackPadding.roundToPx(getContext()), null);

        slideDirIndicatorView = findViewById(R.id.slideDirIndicator);
        // The arrow indicator starts fully visible and fades at a rate of 6.
        slideDirIndicatorAlphaAnimator = FloatAnimator.constructNew()
                .setInitialChangeRate(6.0f)
                .setInitialValue(1.0f)
                .setInitialTargetValue(1.0f)
                .instantiate();
        slideDirIndicatorAlphaAnimator.CurrentValue.addOnChangedEventCallback(this::updateSlideDirIndicatorAlpha);
        // The release indicator starts hidden; its value also drives the slider icon's inverse
        // alpha.
        releaseToUnlockIndicatorAnimator = FloatAnimator.constructNew()
                .setInitialChangeRate(8.0f)
                .setInitialValue(0.0f)
                .setInitialTargetValue(0.0f)
                .instantiate();
        releaseToUnlockIndicatorAnimator.CurrentValue.addOnChangedEventCallback(this::updateSliderIconAlpha);
        // Progress runs from 0 to 1 after an unlock, at the shared exit speed also used by
        // PostUnlockExpandingCircle.
        postUnlockAnimator = FloatAnimator.constructNew()
                .setInitialChangeRate(LockScreenConst.COMMON_EXIT_ANIM_SPEED)
                .setInitialValue(0.0f)
                .setInitialTargetValue(0.0f)
                .instantiate();
        postUnlockAnimator.CurrentValue.addOnChangedEventCallback(this::onPostUnlockProgressChanged);
    }

    @Nullable
    @Override
    protected Integer declareLayoutResId() {
        return R.layout.horizontal_slider_unlock_layout;
    }

    @Nullable
    @Override
    public Float getPostUnlockAnimationDuration() {
        // For example, a change rate of 2 gives a 0.5 second post-unlock animation.
        return 1.0f / postUnlockAnimator.getChangeRate();
    }

    @Override
    public void onDraw(Canvas pCanvas)
    {
        // After an unlock only the expanding circle is drawn; the release indicator is no longer
        // painted.
        if (isUnlockGesturePerformed) {
            drawPostUnlockAnimationGfx(pCanvas, postUnlockAnimator.CurrentValue.get().floatValue());
        }
        else {
            drawReleaseToUnlockIndicationGfx(pCanvas, releaseToUnlockIndicatorAnimator.CurrentValue.get().floatValue());
        }

    }

    @Override
    public boolean isPastUnlockingThreshold(TouchDragInfo pOngoingGestureInfo)
    {
        // The raw displacement is not clamped here, so dragging past the track end still counts as
        // past the threshold.
        float currentSliderDispX = (pOngoingGestureInfo.getLastTouch().getRawPosX() - restPos.x);
        // For example, with a 600 px track and an 80 px threshold width, the drag qualifies once
        // the icon is 520 px or more right of rest.
        return (currentSliderDispX >= slideTrackLength - getInputConfig().slideUnlockThresholdWidth.toPx(getContext()));
    }

    @Override
    public boolean isValidInitialTouchPos(float pPosX, float pPosY)
    {
        // The horizontal tolerance reuses half the track height; with a 100 px height the touch
        // must start within 50 px of the rest x.
        boolean isWithinAcceptableXCoordinateRange =
                (Math.abs(pPosX - restPos.x) <
                        getInputConfig().slideTrackHeight.toPx(getContext()) * 0.5f);
        // The non-short-circuit & always evaluates both checks, so the vertical band is tested as
        // well.
        return (isWithinAcceptableXCoordinateRange & isValidOngoingTouchPos(pPosX, pPosY));
    }

    @Override
    public boolean isValidOngoingTouchPos(float pPosX, float pPosY)
    {
        // Touches are valid only inside a vertical band of half the track height above and below
        // the slider icon's centre.
        return (Math.abs(pPosY - ViewOps.getCenterY(sliderIconView))
                < getInputConfig().slideTrackHeight.toPx(getContext()) * 0.5f);
    }

    @Override
    public void onGestureStarted(TouchDragInfo pOngoingGestureInfo) {
        // Not used
    }

    @Override
    public void onGestureUpdated(TouchDragInfo pOngoingGestureInfo)
    {
        // Handle arrow icon appearance / fade.
        if (isPastArrowIconAppearanceThresholdDist(pOngoingGestureInfo)) {
            hideArrowIcon(true);
        }
        else {
            showArrowIcon(true);
        }

        // Handle release to unlock indicator appearance / fade.
        if (isPastUnlockingThreshold(pOngoingGestureInfo)) {
            showReleaseToUnlockIndicator(true);
        }
        else {
            hideReleaseToUnlockIndicator(true);
        }

        // Move slider icon.
        float currentSliderDispX = (pOngoingGestureInfo.getLastTouch().getRawPosX() - restPos.x);
        // For example, with a 600 px track a touch 700 px right of rest places the icon at 600,
        // and a touch left of rest places it at 0.
        currentSliderDispX = fp.clamp(currentSliderDispX, 0.0f, slideTrackLength);
        sliderIconView.setTranslationX(currentSliderDispX);

        // Switch between "open" and "closed" lock icons depending on whether the user past the unlocking
        // threshold.
        lockIconView.setImageDrawable(isPastUnlockingThreshold(pOngoingGestureInfo)
                                          ? lockOpenIconDrawable
                                          : lockClosedIconDrawable);
    }

    @Override
    public void onGestureCancelled(TouchDragInfo pOngoingGestureInfo) {
        // Use "closed" lock icon.
        lockIconView.setImageDrawable(lockClosedIconDrawable);
        // Animate slider icon back towards rest position.
        isSliderIconAnimatingBackToRestPos = true;
        // Show slide direction arrows indicator again.
        showArrowIcon(true);
        // Hide release-to-unlock indicator again.
        hideReleaseToUnlockIndicator(true);
    }

    @Override
    public void onGesturePerformed(TouchDragInfo pOngoingGestureInfo) {
        // postUnlockAnimator then climbs towards 1 during GUI updates, and each change prompts a
        // redraw of the expanding circle.
        isUnlockGesturePerformed = true;
        postUnlockAnimator.setTargetValue(1.0f);
    }

    @Override
    public void onReset()
    {
        // Reset slider views.
        sliderIconView.setTranslationX(0.0f);

        // Use "closed" lock icon.
        lockIconView.setImageDrawable(lockClosedIconDrawable);

        // Cancel potential animations.
        isSliderIconAnimatingBackToRestPos = false;
        // Both indicators jump to their rest values without animation.
        showArrowIcon(false);
        hideReleaseToUnlockIndicator(false);
        isUnlockGesturePerformed = false;
        // Post-unlock progress is forced back to 0 so that a later unlock starts the circle from
        // its smallest size.
        postUnlockAnimator.resettleAtValue(0.0f, true);

        // Perform layouting once.
        restPos = new Vector2f(
                ContextOps.getPortraitModeDisplayResolution(getContext()).x * 0.5f,
                ViewOps.getCenterOnScreenY(sliderIconView));

        slideTrackLength = getInputConfig().computeSliderTrackLength(getContext());
        // The arrow indicator sits at 62.5% of the track, for example 375 px on a 600 px track.
        slideDirIndicatorView.setTranslationX(slideTrackLength * 0.625f);

        // Lay out the slider track once more, posted to the UI handler.
        LockScreenAppEnv.get().UiHandler.postTrackable("HorizontalSliderGestureSystem Reset Workaround", this::layoutSliderTrack);
    }

    @Override
    public String getGestureDebugLabel() {
        return "HORIZONTAL_SLIDER_UNLOCK";
    }

    @Override
    public void queryContentObstructingWidgets(
            Action1<View> pScreenTopResultHandler,
            Action1<View> pScreenBottomResultHandler)
    {
        // All three slider views are reported as bottom obstructions; the top handler is never
        // invoked.
        pScreenBottomResultHandler.invoke(sliderIconView);
        pScreenBottomResultHandler.invoke(slideDirIndicatorView);
        pScreenBottomResultHandler.invoke(lockIconView);
    }

    @Override
    public int getUnifiedGesturePanePriority() {
        return 5;
    }

    @Override
    public void onGuiUpdateCallback(double pDeltaTimeInSeconds)
    {
        super.onGuiUpdateCallback(pDeltaTimeInSeconds);
        // All three animators advance by the same delta, and their change callbacks fire from
        // inside these calls.
        slideDirIndicatorAlphaAnimator.advanceTime(pDeltaTimeInSeconds);
        releaseToUnlockIndicatorAnimator.advanceTime(pDeltaTimeInSeconds);
        postUnlockAnimator.advanceTime(pDeltaTimeInSeconds);

        if (isSliderIconAnimatingBackToRestPos) {
            // The displacement is measured from the icon's current centre, including its
            // translation, rather than from a stored value.
            float currentSliderDispX = ViewOps.getCenterX(sliderIconView) - restPos.x;
            // For example, 200 px gives a translation of 100, then 50, and so on; once the measure
            // falls below 0.5, including any negative value, the icon snaps to 0.
            if (currentSliderDispX >= 0.5f) {
                currentSliderDispX /= 2.0f;
                sliderIconView.setTranslationX(currentSliderDispX);
            } else {
                isSliderIconAnimatingBackToRestPos = false;
                sliderIconView.setTranslationX(0.0f);
            }
        }
    }

    /////////////////////////////
    // PRIVATE METHODS         //
    /////////////////////////////

    private void drawPostUnlockAnimationGfx(Canvas pCanvas, float pCurrentAnimProgress) {
        // <--- Draw an expanding circle in the middle of the lock icon.
        //
        // Determine parameters for the ring currently being drawn, and draw it.
        float currentAnimPhase = 0.0f;
        // The radius grows from 256 to 1280 with linear progress; at 0.5 it is 768.
        float currentCircleRating = fp.lerp(256.0f, 1280.0f, pCurrentAnimProgress);
        currentAnimPhase = ColorSpace.linearToGamma(pCurrentAnimProgress);
        // Opacity falls from 1 to 0 along the gamma-corrected progress.
        float alpha = fp.lerp(1.0f, 0.0f, currentAnimPhase);
        releaseToUnlockIndicatorPaint.setColor(ColorIntOps.withAlpha01(Color.WHITE, alpha));
        Vector2f indicatorPos = ViewOps.getCenter(lockIconView);
        CanvasOps.drawCircle(
                pCanvas,
                releaseToUnlockIndicatorPaint,
                indicatorPos,
                currentCircleRating);
    }

    private void drawReleaseToUnlockIndicationGfx(Canvas pCanvas, float pCurrentAnimProgress) {
        // <--- Draw a circle in the middle of the lock icon indicating to the user that releasing their
        //      touch now will unlock the lock screen.
        //
        // Determine parameters for the ring currently being drawn, and draw it.
        Vector2f center = ViewOps.getCenter(lockIconView);
        Vector2f lerpedCenter = Vector2fOps.lerp(center, new Vector2f(center), fp.pow(pCurrentAnimProgress, 2.0f));
        // The radius grows quadratically from 48 to 256; at progress 0.5 the factor is 0.25,
        // giving a radius of 100.
        float currentCircleRating = fp.lerp(48.0f, 256.0f, fp.pow(pCurrentAnimProgress, 2.0f));

        // The release indicator peaks at about one third opacity.
        float alpha = fp.lerp(0.0f, 0.333f, ColorSpace.linearToGamma(pCurrentAnimProgress));
        releaseToUnlockIndicatorPaint.setColor(ColorIntOps.withAlpha01(Color.WHITE, alpha));
        CanvasOps.drawCircle(
                pCanvas,
                releaseToUnlockIndicatorPaint,
                lerpedCenter,
                currentCircleRating);
    }

    private void hideArrowIcon(boolean animate) {
        // Animated calls only move the target; the value then follows during GUI updates.
        // Otherwise the value is settled at once.
        if (animate) {
            slideDirIndicatorAlphaAnimator.setTargetValue(0.0f);
        }
        else {
            slideDirIndicatorAlphaAnimator.resettleAtValue(0.0f, true);
        }
    }

    private void hideReleaseToUnlockIndicator(boolean animate) {
        if (animate) {
            releaseToUnlockIndicatorAnimator.setTargetValue(0.0f);
        }
        else {
            releaseToUnlockIndicatorAnimator.setCurrentValue(0.0f, true);
        }
    }

    private boolean isPastArrowIconAppearanceThresholdDist(TouchDragInfo pOngoingGestureInfo) {
        // Only the net horizontal delta counts, measured against the configured appearance
        // distance in pixels.
        return pOngoingGestureInfo.getNettoDeltaX() >= getInputConfig().arrowIconAppearanceThresholdDist.toPx(getContext());
    }

    private void showArrowIcon(boolean animate) {
        if (animate) {
            slideDirIndicatorAlphaAnimator.setTargetValue(1.0f);
        }
        else {
            slideDirIndicatorAlphaAnimator.resettleAtValue(1.0f, true);
        }
    }

    private void showReleaseToUnlockIndicator(boolean animate) {
        if (animate) {
            releaseToUnlockIndicatorAnimator.setTargetValue(1.0f);
        }
        else {
            releaseToUnlockIndicatorAnimator.setCurrentValue(1.0f, true);
        }
    }

    /**
     * Repeats the rest position and track length measurements from onReset when the posted task
     * runs.
     */
    private void layoutSliderTrack() {
        // Cache rest coordinates.
        restPos = new Vector2f(
                ContextOps.getPortraitModeDisplayResolution(getContext()).x * 0.5f,
                ViewOps.getCenterOnScreenY(sliderIconView));

        // Determine slider track length.
        slideTrackLength = getInputConfig().computeSliderTrackLength(getContext());
        // Determine slide direction indicator position.
        slideDirIndicatorView.setTranslationX(slideTrackLength * 0.625f);
    }

    private void onPostUnlockProgressChanged(Float pCurrentAnimProgress) {
        // <--- Since this is an animation, schedule a canvas redraw as well.
        promptRedraw();
    }

    private void updateSliderIconAlpha(Float pCurrentAlpha) {
        // The slider icon fades as the release indicator appears; an indicator value of 0.25
        // leaves the icon at 0.75 alpha.
        sliderIconView.setAlpha(1.0f - pCurrentAlpha);
        promptRedraw();
    }

    private void updateSlideDirIndicatorAlpha(Float pCurrentAlpha) {
        slideDirIndicatorView.setAlpha(pCurrentAlpha);
        promptRedraw();
    }

}
