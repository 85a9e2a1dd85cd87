/*
 * Chooses the opacity of the lock screen's background vignette for each featured ad, using the
 * brightness of the ad image beneath the clock, date, buttons and text views. On each featured-ad
 * transition commit, handleSuitableVignetteOpacityAssignment is posted to the UI handler. It first
 * resets the vignette and then takes the first available value from four sources in order: a fixed
 * opacity from the ad's layout, a static cache keyed by ad id, the opacity cached on the ad
 * itself, or an asynchronous brightness measurement. Opacity values reach the vignette as set or
 * target signals on the lock screen event bus. Each created LockScreenContentLayoutHost gets its
 * own controller.
 */
package com.misarel.lockscreen.core.content.viewing;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.models.ISimpleImageAd;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.delegateUtil.ScopedAsyncTask;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.ImmutableList;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.StrictLinkedHashtable;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2Binder;
import com.misarel.mx.java.graphics.ColorSpace;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

/**
 * Used to apply auto-vignette logic to transitioning ads.
 */
final class AutoVignetteAndBackgroundImageContrastController extends LockScreenComponentEntity implements LockScreenFeaturedAdListener {

    /**
     * These bounds are passed together with the measured brightness to fp.lerp. MAX is also the
     * value restoreMaxVignetteOpacity animates to.
     */
    private static final float MIN_VIGNETTE_OPACITY = 0f;
    private static final float MAX_VIGNETTE_OPACITY = 0.87f;

    /**
     * Used when no brightness can be measured, at construction, on reset, and on each image switch
     * while the lock screen is not presented.
     */
    private static final float NO_IMAGE_DEFAULT_VIGNETTE_OPACITY = 0.7f;

    /**
     * This is constant true, so the reset block in handleSuitableVignetteOpacityAssignment always
     * runs.
     */
    private static final boolean RESET_VIGNETTE_OPACITY_UPON_IMAGE_SWITCH = true;

    private static final ColorIntOps.BrightnessFunc USED_BRIGHTNESS_FUNC = ColorIntOps.BrightnessFunc.PERCEIVED;

    private static final int MAX_VIGNETTE_OPACITY_CACHE_CAPACITY = 50;

    /**
     * Static, so every controller instance shares it. It is keyed by ad id, checked before the
     * ad's own cached value, and kept to MAX_VIGNETTE_OPACITY_CACHE_CAPACITY entries by
     * onBrightnessEvaluated.
     */
    private static final StrictLinkedHashtable<String /*ad.getAdId*/, Float> cachedVignetteOpacityForAdId = new StrictLinkedHashtable<>();

    /**
     * Each id is looked up in host.Overlay when a measurement is prepared. The brightest image
     * region found under any of these views decides the opacity.
     */
    private static final ImmutableList<Integer> EVALUATED_LAYOUT_TARGET_IDS = ImmutableList.fromVarArgs(
            R.id.clockHoursValue,
            R.id.clockMinutesValue,
            R.id.clockSecondsValue,
            R.id.dayOfWeekValue,
            R.id.dayAndMonthValue,
            R.id.likeButtonIcon,
            R.id.complaintPopupMenuToggle,
            R.id.interactionWidget,
            R.id.interactionWidgetIcon,
            R.id.interactionWidgetIconChevron,
            R.id.headerTextView,
            R.id.bodyTextView,
            R.id.interactionPromptButton
    );
    private final LockScreenContentLayoutHost host;
    private final View vignetteView;

    /**
     * At most one measurement is tracked at a time. A new assignment cancels it with cancel(false)
     * before starting another.
     */
    @Nullable
    private ScopedAsyncTask pendingBgImageBrightnessComputation;
    /**
     * Destroyed and replaced with a new scope parented to this controller on every transition
     * commit. onLockScreenReset destroys it as well.
     */
    @Nullable
    private OwnableScopeObject currentFeaturedAdScope;

    private AutoVignetteAndBackgroundImageContrastController(LockScreenContentLayoutHost host) {
        super(host.Overlay);
        this.host = host;

        vignetteView = host.Overlay.findViewById(R.id.vignette);
        // The view starts hidden, and the default opacity is announced immediately as a set
        // signal.
        vignetteView.setVisibility(View.GONE);


        getParentLockScreen().getEventBus().invokeImplicit(TempWorkaround_BackgroundVignetteAlphaChangeSignal.newSetSignal(
                NO_IMAGE_DEFAULT_VIGNETTE_OPACITY
        ));
    }

    /**
     * When the lock screen is not presented, the vignette is hidden and the value is applied at
     * once with a set signal. Otherwise a target signal is sent. clearAnimation runs first in both
     * cases.
     */
    private void animateVignetteOpacityTo(final float targetValue) {
        vignetteView.clearAnimation();
        if (!getParentLockScreen().isBeingPresented()) {
            vignetteView.setVisibility(View.GONE);
            getParentLockScreen().getEventBus().invokeImplicit(TempWorkaround_BackgroundVignetteAlphaChangeSignal.newSetSignal(
                    targetValue
            ));

            return;
        }


        float sourceValue = vignetteView.getAlpha();

        // The transition towards the target alpha is carried out by the listeners of the target signal.
        getParentLockScreen().getEventBus().invokeImplicit(TempWorkaround_BackgroundVignetteAlphaChangeSignal.newTargetSignal(
                targetValue
        ));
    }

    /**
     * Captures a view's global visible rect, in screen coordinates, and its alpha when
     * constructed.
     */
    private static final class WidgetSrcProperies {
        public final Rect Region = new Rect();
        public final float Alpha;

        public WidgetSrcProperies(View subject) {
            subject.getGlobalVisibleRect(Region);
            this.Alpha = subject.getAlpha();
        }
    }

    /**
     * The id must resolve to a view in host.Overlay, because a null lookup makes the constructor
     * throw on getGlobalVisibleRect.
     */
    private WidgetSrcProperies widgetPropertiesOf(Integer viewId) {
        return new WidgetSrcProperies(host.Overlay.findViewById(viewId));
    }

    /**
     * Runs as the task's post-constructor callback. The bitmap used later by the background
     * callback comes from the host's bitmap pool and is acquired under the task's scope, not taken
     * as the ad's own pooled instance.
     */
    private void acquireEvaluatedBitmapCopy(
            final Property evaluatedBitmapCopyHolder,
            final Bitmap evaluatedBitmap,
            ScopedAsyncTask scope) {

        _Log.d("<onPostConstructorCallback>");
        evaluatedBitmapCopyHolder.set(
                host.AdLayoutEnv.getBitmapPool().acquireScopedCopy(scope, evaluatedBitmap).getInstance()
        );
    }

    /**
     * Each view's screen rect is turned into fractions of the content pane size. For example, a
     * rect from 270 to 810 horizontally on a 1080-wide pane becomes 0.25 to 0.75. The brightness
     * of that part of the bitmap is measured in gamma space with the perceived brightness
     * function, and the largest value across all views is returned.
     */
    @Nullable
    private static Float evaluateBrightness01(
            Bitmap evaluatedBitmap,
            final Int2d evaluatedDestDimensions,
            final Iterable<WidgetSrcProperies> evaluatedWidgetProperties) {

        @Nullable Float maxBrightness01 = null;

        for (WidgetSrcProperies widgetSrcProperies : evaluatedWidgetProperties) {
            Rect regionOfWidget = widgetSrcProperies.Region;
            RectF relativeRegionOfWidget = new RectF(
                    regionOfWidget.left / (float) evaluatedDestDimensions.X,
                    regionOfWidget.top / (float) evaluatedDestDimensions.Y,
                    regionOfWidget.right / (float) evaluatedDestDimensions.X,
                    regionOfWidget.bottom / (float) evaluatedDestDimensions.Y
            );

            @Nullable
            Float evaluatedBrightness01 = BitmapOps.tryComputeBrightness01(
                    evaluatedBitmap, ColorSpace.GAMMA, relativeRegionOfWidget, USED_BRIGHTNESS_FUNC, ColorSpace.GAMMA
            );

            // Views whose region yields no brightness are skipped. If every view is skipped, or
            // the list is empty, the method returns null.
            if (evaluatedBrightness01 == null) {
                continue;
            }

            if (maxBrightness01 == null) {
                maxBrightness01 = evaluatedBrightness01;
            } else {
                maxBrightness01 = Math.max(maxBrightness01, evaluatedBrightness01);
            }
        }

        return maxBrightness01;
    }

    /**
     * A non-null brightness is clamped with fp.clamp01 and then passed with the MIN and MAX bounds
     * to fp.lerp. A null brightness falls back to NO_IMAGE_DEFAULT_VIGNETTE_OPACITY, which is 0.7.
     */
    private float evaluateVignetteOpacityFromBgImageBrightness01(@Nullable Float bgImageBrightness01) {
        float outputVignetteOpacity;

        if (bgImageBrightness01 != null) {
            bgImageBrightness01 = fp.clamp01(bgImageBrightness01);
            outputVignetteOpacity = fp.lerp(MIN_VIGNETTE_OPACITY, MAX_VIGNETTE_OPACITY, bgImageBrightness01);

            _Log.i(
                    "Evaluated background image brightness to be "
                            + fp.toString(bgImageBrightness01, 2)
                            + ", which maps to an output vignette opacity of "
                            + fp.toString(outputVignetteOpacity, 2)
                            + "."
            );
        } else {
            outputVignetteOpacity = NO_IMAGE_DEFAULT_VIGNETTE_OPACITY;
            _Log.i("Could not evaluate background image brightness -- outputting default vignette opacity of "
                    + fp.toString(outputVignetteOpacity, 2)
                    + "."
            );
        }

        return outputVignetteOpacity;
    }

    private void animateToMaxVignetteOpacity() {
        animateVignetteOpacityTo(MAX_VIGNETTE_OPACITY);
    }

    /**
     * The checks run in priority order: reset, no active ad, fixed opacity, id cache, per-ad
     * cache, unusable image, and finally the asynchronous measurement. Each earlier source returns
     * before the later ones are tried.
     */
    private void handleSuitableVignetteOpacityAssignment() {
        //
        // Cancel any already pending BG image brightness evaluation tasks.
        //
        if (pendingBgImageBrightnessComputation != null) {
            pendingBgImageBrightnessComputation.cancel(false);
            pendingBgImageBrightnessComputation = null;
        }

        // The vignette is only hidden and set to the default while the lock screen is not
        // presented. While it is presented, the old opacity stays until a new one is animated.
        if (RESET_VIGNETTE_OPACITY_UPON_IMAGE_SWITCH) {
            vignetteView.clearAnimation();
            if (!getParentLockScreen().isBeingPresented()) {
                vignetteView.setVisibility(View.GONE);
                getParentLockScreen().getEventBus().invokeImplicit(TempWorkaround_BackgroundVignetteAlphaChangeSignal.newSetSignal(
                        NO_IMAGE_DEFAULT_VIGNETTE_OPACITY
                ));
            }
        }

        //
        // Short-circuit the rest of this method if there is no active content.
        //
        @Nullable IAdBase featuredAd = host.AdLayoutEnv.getActiveContent();
        if (featuredAd == null) {
            return;
        }

        //
        // Use designated vignette opacity if applicable.
        //
        @Nullable Float fixedVignetteOpacity = AdLayoutImpl.getFor(featuredAd).FixedVignetteOpacity;
        // A fixed opacity from the ad's layout takes precedence over both caches and over
        // measurement.
        if (fixedVignetteOpacity != null) {
            animateVignetteOpacityTo(
                    fixedVignetteOpacity
            );
            return;
        }

        //
        // Short-circuit the rest of this method if current ad content has no image resource.
        //
        @Nullable ISimpleImageAd imageAd = ClassOps.tryCastTo(ISimpleImageAd.class, featuredAd);
        if (imageAd == null) {
            return;
        }

        //
        // Check for cached vignette opacity evaluation info.
        //
        if (imageAd.getAdId() != null && cachedVignetteOpacityForAdId.containsKey(imageAd.getAdId())) {
            float cachedVignetteOpacity = cachedVignetteOpacityForAdId.get(imageAd.getAdId());
            animateVignetteOpacityTo(cachedVignetteOpacity);
            return;
        }

        if (imageAd.getCachedVignetteOpacity() != null) {
            animateVignetteOpacityTo(imageAd.getCachedVignetteOpacity());
            return;
        }

        //
        // Return if no usable image is associated with the current ad content.
        //
        if (imageAd.getPooledMainImage() == null) {
            return;
        }

        final Bitmap pooledMainImage = imageAd.getPooledMainImage();
        if (pooledMainImage == null) {
            return;
        }
        // A recycled bitmap cannot be measured, so the vignette keeps whatever the reset step
        // left.
        if (pooledMainImage.isRecycled()) {
            return;
        }

        //
        // Evaluate the brightness of the image regions beneath the evaluated widgets.
        //
        final Property evaluatedBitmapCopyHolder /*: Property<Bitmap>*/ = Property.newNullable();
        // The content root pane's size is the divisor for the views' screen rects in
        // evaluateBrightness01.
        final Int2d evaluatedDestDimensions = ViewOps.getDimensionsOf(host.Overlay.findViewById(LockScreenConst.LayoutIDs.CONTENT_ROOT_PANE));
        final Iterable<WidgetSrcProperies> evaluatedWidgetProperties = IterableOps.convert(EVALUATED_LAYOUT_TARGET_IDS, this::widgetPropertiesOf);

        // The post-constructor callback acquires the bitmap, the background callback measures it,
        // and onBrightnessEvaluated receives the result. Binding imageAd means the result is
        // cached on the ad that was measured.
        pendingBgImageBrightnessComputation = ScopedAsyncTask.<Void, Void, Float>constructNew()
                .setScope(this)
                .setDisplayName("Async BG Image Brightness Computation")
                .setOnPostConstructorCallback(owner -> acquireEvaluatedBitmapCopy(evaluatedBitmapCopyHolder, pooledMainImage, owner))
                .setDoInBackgroundCallback((voids) -> {
                    // If the bitmap has been recycled, the callback returns null, which makes
                    // onBrightnessEvaluated animate to the default opacity.
                    if (((Bitmap) evaluatedBitmapCopyHolder.get()).isRecycled()) {
                        return null;
                    }
                    return evaluateBrightness01(
                            (Bitmap) evaluatedBitmapCopyHolder.get(),
                            evaluatedDestDimensions,
                            evaluatedWidgetProperties
                    );
                })
                .setOnEndedCallback(new ContrastUpdateAction(this))
                .setOnPostExecuteCallback(Action2Binder.bindFirst(imageAd, this::onBrightnessEvaluated))
                .instantiateAndExecuteOn(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A measured brightness is stored in both caches before animating. A null brightness animates
     * to the default without caching, so the same ad is measured again on its next appearance.
     */
    private void onBrightnessEvaluated(ISimpleImageAd subjectAd, Float evaluatedBrightness01) {
        if (evaluatedBrightness01 != null) {
            float vignetteOpacity = evaluateVignetteOpacityFromBgImageBrightness01(evaluatedBrightness01);

            if (subjectAd.getAdId() != null) {
                // The new entry is added at the front, and the table is trimmed from the rear to
                // 50 entries. For example, adding a 51st id drops the rearmost one.
                cachedVignetteOpacityForAdId.addToFront(subjectAd.getAdId(), vignetteOpacity);
                cachedVignetteOpacityForAdId.trimFromRearToSize(MAX_VIGNETTE_OPACITY_CACHE_CAPACITY);
            }
            subjectAd.setCachedVignetteOpacity(vignetteOpacity);

            animateVignetteOpacityTo(vignetteOpacity);
        } else {
            animateVignetteOpacityTo(NO_IMAGE_DEFAULT_VIGNETTE_OPACITY);
        }
    }

    /**
     * Runs at early init and registers a callback, so each LockScreenContentLayoutHost that is
     * created constructs a controller for itself.
     */
    @InvokeOnInit.Early
    private static void onInit() {
        LockScreenContentLayoutHost.Created.addCallback((Action1<LockScreenContentLayoutHost>) host -> new AutoVignetteAndBackgroundImageContrastController(host));
    }


    @Override
    public /*implement*/ void onLockScreenFeaturedAdTransitionCommit(LockScreenSignal.FeaturedAdTransitionCommit args, boolean isAnimated) {
        // The previous scope is destroyed before the new one is created, and the assignment is
        // then posted under the new scope.
        OwnableScopeObject.destroyNullable(currentFeaturedAdScope);
        currentFeaturedAdScope = new OwnableScopeObject("Current Featured Ad Scope");
        currentFeaturedAdScope.setParent(this);
        LockScreenAppEnv.get().UiHandler.postScoped(currentFeaturedAdScope, this::handleSuitableVignetteOpacityAssignment);
    }

    @Override
    public /*implement*/ void onLockScreenReset(boolean animate) {
        // Destroys the current scope, stops any vignette animation, hides the view and announces
        // the default opacity as a set signal.
        OwnableScopeObject.destroyNullable(currentFeaturedAdScope);
        vignetteView.clearAnimation();
        vignetteView.setVisibility(View.GONE);

        getParentLockScreen().getEventBus().invokeImplicit(TempWorkaround_BackgroundVignetteAlphaChangeSignal.newSetSignal(
                NO_IMAGE_DEFAULT_VIGNETTE_OPACITY
        ));
    }

    public void restoreMaxVignetteOpacity() {
        // The brightness task also ends (cancelled) when this controller is destroyed with its
        // lock screen; by then there is no vignette left to restore.
        if (hasDisposalStarted()) {
            return;
        }
        animateToMaxVignetteOpacity();
    }
}
