/*
 * Binds a unified native ad to an inflated ad layout template and a separately inflated media
 * layout. The constructor finds the media subviews and creates an InputMonitoringView as a
 * full-size call-to-action pane. It registers the headline, body, icon, media and call-to-action
 * views with the layout's native ad view, and adds positioning, call-to-action and video-volume
 * components. On setup it tries to find an ImageView inside the media view and to obtain a main
 * image bitmap, then posts a LayoutUpdateAction carrying the failure flags. The AdChoices view is
 * acquired lazily and cached until layout reset, and while active the entity advocates deferred
 * ad-record disposal.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.misarel.content.core.R;
import com.misarel.content.core.debugUtil.InputMonitoringView;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.programmatic.IGenericNativeAd;
import com.misarel.content.core.schedules.adStreams.programmatic.IUnifiedNativeAd;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ImageViewOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.android.uiUtil.BitmapAcquisitionResult;
import com.misarel.mx.android.uiUtil.ViewRenderOps;
import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.reflectionUtil.TraceableAction;

public abstract class AbstractUnifiedNativeAdLayoutEntity<TUnifiedNativeAd extends IGenericNativeAd & IUnifiedNativeAd>
        extends GenericNativeAdLayoutEntity<TUnifiedNativeAd, UnifiedNativeAdLayout, View>
        implements SmoothVideoVolumeController.IClient {



    //region Fields
    private static final boolean EMPLOY_TEXT_ASSET_TRUNCATION = false;
    private static final int MIN_TRUNCATED_BODY_TEXT_LENGTH = 90;
    private static final int MIN_TRUNCATED_HEADLINE_TEXT_LENGTH = 30;
    private static final boolean UTILIZE_EXTRA_INFO_PANE = false;
    /**
     * Applied to the inherited logger in the constructor, replacing whatever policy the base class
     * set.
     */
    private static final LogPolicy LOGGER_POLICY = LogPolicy.ALLOW_ALL;

    private final LazyInit<ImageView> iconImageView;
    /**
     * Created in code rather than inflated, starts GONE, and is registered as the native ad's
     * call-to-action view.
     */
    private final InputMonitoringView callToActionPane;
    private final MediaView mediaView;

    private final View extraInfoPane;
    private final TextView advertiserTextView;
    private final TextView priceTextView;
    private final TextView storeTextView;
    private final RatingBar ratingBarView;

    private final AdChoicesViewPositionConstraint adChoicesViewPositionConstraint;
    private boolean isDoingNestedMaxAvailableVerticalMainMediaSpanRecomputation;

    /**
     * Null means not yet acquired, a failed attempt, or a reset layout; a non-null value stops
     * further acquisition attempts until onResetLayout clears it.
     */
    private AdChoicesViewUtil.AcquisitionInfo cachedAdChoicesViewInfo;
    //endregion


    //region Helpers
    private void handleAdChoicesViewAcquisition() {
        // A failed attempt stores null, so later calls from the span-recompute hook or
        // retryAcquisitions try again.
        if(cachedAdChoicesViewInfo != null)
            return;
        AdChoicesViewUtil.AcquisitionInfo acquisitionInfo = AdChoicesViewUtil.tryAcquireFrom(getAdLayout());
        cachedAdChoicesViewInfo = acquisitionInfo;
        if (acquisitionInfo != null) {
            View acquiredAdChoicesView = acquisitionInfo.AcquiredInstance;

            // Gives the acquired view 2dp of horizontal padding and a background from the
            // text_dark_alpha_54 color resource.
            acquiredAdChoicesView.setPadding((int) LockScreenAppEnvOps.dpToPx(2), 0, (int) LockScreenAppEnvOps.dpToPx(2), 0);
            acquiredAdChoicesView.setBackgroundColor(LockScreenAppEnvOps.getColorRes(R.color.text_dark_alpha_54));

            adChoicesViewPositionConstraint.setSubjectView(acquiredAdChoicesView);
            // Reapplied right away so the view is placed correctly without waiting for the next
            // layout change.
            adChoicesViewPositionConstraint.reapply();

            // Registered here and unregistered in onResetLayout through the cached instance, which
            // is why the cache must survive until reset.
            registerValidTouchRecipient(acquiredAdChoicesView);

            // Notify listeners that the AdChoices view has been acquired.
            EventBus.invoke(AdChoicesViewUtil.AcquisitionInfo.class, cachedAdChoicesViewInfo);
        }
    }

    /**
     * Prefers a bitmap supplied by the ad object itself; a null bitmap yields no result rather
     * than an empty one.
     */
    private static @Nullable BitmapAcquisitionResult tryAcquireImageBitmapFrom(IUnifiedNativeAd featuredNativeAd) {
        final Bitmap imageBitmap = featuredNativeAd.tryGetImageBitmap();
        return imageBitmap != null ?
                BitmapAcquisitionResult.newDefaultImpl(imageBitmap) :
                null;
    }
    /**
     * Tries an ImageView inside the media view first, drawing from the environment's bitmap pool.
     * Otherwise it renders the whole media view into a pooled ARGB_8888 bitmap sized by
     * computeRenderDimensions, and if the view can't be rendered it returns null.
     */
    private @Nullable BitmapAcquisitionResult tryAcquireMainMediaAsBitmap() {
        final ImageView imageView = tryGetMainMediaImageView();
        if(imageView != null)
            return ViewRenderOps.tryAcquireImageBitmapFrom(imageView, getAdLayoutEnv().getBitmapPool());

        if(ViewRenderOps.canRenderToBitmap(getMainMediaView())) {
            final IPooledBitmapRef bitmapRef =
                    getAdLayoutEnv().getBitmapPool().acquireInstance(ViewRenderOps.computeRenderDimensions(getMainMediaView()), Bitmap.Config.ARGB_8888);
            ViewRenderOps.renderToBitmap(getMainMediaView(), bitmapRef.getInstance());

            // Holds the pooled bitmap until onDoneWithResult releases it to the pool, so the
            // caller must call onDoneWithResult once the bitmap has been used.
            return new BitmapAcquisitionResult() {
                @Override public Bitmap getBitmapInstance() { return bitmapRef.getInstance(); }
                @Override public void onDoneWithResult() { bitmapRef.release(); }
            };
        }

        return null;
    }
    private @Nullable ImageView tryGetMainMediaImageView() {
        // Searches the media view's children recursively and returns the first ImageView found, or
        // null.
        return ViewOps.findViewOfTypeFrom(getMainMediaView(), ImageView.class, HierarchySearchMode.CHILDREN_RECURSIVE);
    }
    /**
     * The ad's own bitmap comes first, then the media view. The result is released right after
     * declareMainImageBitmap returns, so a pooled bitmap goes back to the pool at that point.
     * Returns false only when both sources yield nothing.
     */
    private boolean tryHandleMainImageBitmapAcquisition(TUnifiedNativeAd featuredNativeAd) {
        BitmapAcquisitionResult result = tryAcquireImageBitmapFrom(featuredNativeAd);
        if(result == null)
            result = tryAcquireMainMediaAsBitmap();

        if(result == null)
            return false;

        declareMainImageBitmap(result.getBitmapInstance());
        result.onDoneWithResult();
        return true;
    }
    private boolean tryHandleMainMediaImageViewAcquisition() {
        // Success only means an ImageView exists somewhere under the media view; the media bounds
        // are then recomputed for it.
        if (tryGetMainMediaImageView() == null)
            return false;

        handleMaxAvailableMainMediaBoundsSizeRecomputation();
        return true;
    }
    /**
     * Each flag re-runs only the step that failed during setup, while AdChoices acquisition is
     * always attempted. The cast assumes featuredAd is this entity's ad type.
     */
    void retryAcquisitions(final boolean retryMainImageViewAcquisition, final boolean retryMainImageBitmapAcquisition, final IGenericNativeAd featuredAd) {
        if (retryMainImageViewAcquisition) this.tryHandleMainMediaImageViewAcquisition();
        if (retryMainImageBitmapAcquisition) this.tryHandleMainImageBitmapAcquisition((TUnifiedNativeAd) featuredAd);
        handleAdChoicesViewAcquisition();
    }
    //endregion


    //region Construction
    {
        // The instance initializer runs after super() and before the constructor body, so
        // iconImageView exists before it is registered below.
        iconImageView = instantiateNewDefaultIconImageViewProperty();
    }
    public AbstractUnifiedNativeAdLayoutEntity(IAdLayoutEnvironment layoutEnvironment) {
        super(layoutEnvironment);
        logger.setPolicy(LOGGER_POLICY);

        // Assumes admob_media_layout holds a MediaView with id mediaView; its images are
        // center-cropped.
        mediaView = (MediaView) findViewFromMainMediaView(R.id.mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        extraInfoPane = findViewFromMainMediaView(R.id.extraInfoPane);
        advertiserTextView = (TextView) findViewFromMainMediaView(R.id.advertiserText);
        priceTextView = (TextView) findViewFromMainMediaView(R.id.priceText);
        storeTextView = (TextView) findViewFromMainMediaView(R.id.storeText);
        ratingBarView = (RatingBar) findViewFromMainMediaView(R.id.ratingBar);
        // Indicator mode makes the rating bar display-only, so touches can't change the shown
        // rating.
        ratingBarView.setIsIndicator(true);

        callToActionPane = new InputMonitoringView(getAdLayoutEnv().getContext());
        callToActionPane.setVisibility(View.GONE);
        getForegroundCallToActionPane().addView(callToActionPane, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The constraint follows the main media view and is told to watch the auto-centering
        // content pane for layout changes.
        adChoicesViewPositionConstraint = addNewComponent(AdChoicesViewPositionConstraint.class);
        adChoicesViewPositionConstraint.setMainMediaView(getMainMediaView());
        adChoicesViewPositionConstraint.setLayoutChangeNotifyingView(findViewFromAdLayout(CommonLayoutIDs.AUTO_CENTERING_CONTENT_PANE));

        // All five asset views are registered once here, so every ad later attached to this native
        // ad view reuses the same views.
        getAdLayout().getNativeAdView().setHeadlineView(getAdLayout().getHeaderTextView());
        getAdLayout().getNativeAdView().setBodyView(getAdLayout().getBodyTextView());
        getAdLayout().getNativeAdView().setIconView(iconImageView.get());
        getAdLayout().getNativeAdView().setMediaView(mediaView);
        getAdLayout().getNativeAdView().setCallToActionView(callToActionPane);

        // The call-to-action adapter works on the same pane that was registered as the
        // call-to-action view, with AdActivity given as the expected viewing activity.
        final UnifiedNativeAdCtaWidgetAdapter ctaWidgetAdapter = addNewComponent(UnifiedNativeAdCtaWidgetAdapter.class);
        ctaWidgetAdapter.setCtaViewLayout(callToActionPane);
        ctaWidgetAdapter.setExpectedContentViewingActivityClass(AdActivity.class);

        addNewComponent(SmoothVideoVolumeController.class);
    }
    //endregion


    //region Debug Utilities
    protected final AdChoicesViewUtil.AcquisitionInfo debugUtil_getCachedAdChoicesViewInfo() { return cachedAdChoicesViewInfo; }
    //endregion


    //region Protected Overridables
    protected void onSetupIconImageView(TUnifiedNativeAd featuredAd, ImageView targetedImageView) {
        // Overridable hook that is called during setup with the lazily created icon view; the
        // default hands the ad's icon drawable to ImageViewOps.autoSetup with View.GONE.
        ImageViewOps.autoSetup(targetedImageView, featuredAd.getIconDrawable(), View.GONE);
    }
    //endregion


    //region Instantiation
    @Override protected final View inflateMainMediaView() {
        // Both inflation methods are final, so subclasses can't swap the media or template layouts
        // that the constructor's casts and id lookups depend on.
        return ContextOps.inflateFrom(AdLayoutEnv.getContext(), R.layout.admob_media_layout);
    }
    @Override protected final UnifiedNativeAdLayout inflateAdLayout() {
        return (UnifiedNativeAdLayout) ContextOps.inflateFrom(
                AdLayoutEnv.getContext(),
                R.layout.unified_native_ad_layout_template
        );
    }
    //endregion


    //region Inherits:GenericNativeAdLayoutEntity<TUnifiedNativeAd,UnifiedNativeAdLayout,View>
    @Override protected final void onBecameActive(@NonNull TUnifiedNativeAd featuredAd, AdLayoutEntity.IActiveStateScope activeStateScope) {
        super.onBecameActive(featuredAd, activeStateScope);
        // The advocate is removed again both in onBecameInactive and in onDestroyEnded, so
        // destruction while active also drops it.
        AdRecord.DeferInstanceDisposal.addAdvocate(this);
    }
    @Override protected final void onBecameInactive(@NonNull TUnifiedNativeAd featuredAd) {
        AdRecord.DeferInstanceDisposal.removeAdvocate(this);
    }
    @Override protected final void onDestroyEnded() {
        AdRecord.DeferInstanceDisposal.removeAdvocate(this);

        // The native ad view is destroyed only after the advocate is removed.
        getAdLayout().getNativeAdView().destroy();
    }
    @Override protected final void onPostSetupLayoutFrom(@NonNull TUnifiedNativeAd featuredAd, AdLayoutEntity.IAdAssignmentScope adAssignmentScope) {
        super.onPostSetupLayoutFrom(featuredAd, adAssignmentScope);

        // The ad is attached to the native ad view after the base post-setup work; it is detached
        // again in onPreResetLayout, before the base reset runs.
        featuredAd.onAttachedToLayout(getAdLayout().getNativeAdView());
    }
    @Override protected void onPreResetLayout(@Nullable TUnifiedNativeAd formerlyFeaturedAd) {
        super.onPreResetLayout(formerlyFeaturedAd);

        // formerlyFeaturedAd is null when no ad was assigned, so there is nothing to detach.
        if(formerlyFeaturedAd != null)
            formerlyFeaturedAd.onDetachedFromLayout();
    }
    @Override protected final void onRecomputedMaxAvailableVerticalMainMediaSpan(@NonNull TUnifiedNativeAd featuredAd, Rect fullUnobstructedContentBounds, int maxAvailableVerticalSpan) {
        super.onRecomputedMaxAvailableVerticalMainMediaSpan(featuredAd, fullUnobstructedContentBounds, maxAvailableVerticalSpan);
        // Every span recompute retries AdChoices acquisition, covering an AdChoices view that only
        // appears after the ad is attached.
        this.handleAdChoicesViewAcquisition();
    }
    @Override protected final void onResetLayout(@Nullable TUnifiedNativeAd formerlyFeaturedAd) {
        super.onResetLayout(formerlyFeaturedAd);

        // Unregistering and clearing the cache lets the next setup acquire and register a fresh
        // AdChoices view.
        if (cachedAdChoicesViewInfo != null) {
            unregisterValidTouchRecipient(cachedAdChoicesViewInfo.AcquiredInstance);
            cachedAdChoicesViewInfo = null;
        }
    }
    @Override protected final void onSetupLayoutFrom(@NonNull final TUnifiedNativeAd featuredAd, final AdLayoutEntity.IAdAssignmentScope adAssignmentScope) {
        super.onSetupLayoutFrom(featuredAd, adAssignmentScope);
        onSetupIconImageView(featuredAd, iconImageView.get());

        // Both attempts run at once, and their failures become the flags carried by the posted
        // action; for example, ImageView found but no bitmap gives flags false and true.
        final boolean requiresMainMediaImageViewAcquisition = !tryHandleMainMediaImageViewAcquisition();
        final boolean requiresMainImageBitmapAcquisition = !tryHandleMainImageBitmapAcquisition(featuredAd);

        // Retry whatever could not be acquired yet once the layout has been processed.
        ViewOps.postScoped(
                adAssignmentScope,
                getAdLayout(),
                TraceableAction
                        .withOnExceptionContextInfoFunc(debugUtil_ComposeCurrentStateDebugInfoFunc)
                        .wrap(new LayoutUpdateAction<>(
                                this,
                                requiresMainMediaImageViewAcquisition,
                                requiresMainImageBitmapAcquisition,
                                featuredAd))
        );

        // Keeps the last dotted segment of the adapter class name, so a.b.FooAdapter becomes
        // FooAdapter; if splitting or getLastFrom throws, the raw name is stored instead.
        try {
            getDebugInfoHolder().setMediationAdapterName(
                    ArrayOps.getLastFrom(featuredAd.debugUtil_getMediationAdapterClassName().split("\\."))
            );
        } catch (Exception e){
            getDebugInfoHolder().setMediationAdapterName(
                    featuredAd.debugUtil_getMediationAdapterClassName()
            );
        }
    }
    //endregion


    //region Accessors
    public final InputMonitoringView getCallToActionPane() { return callToActionPane; }
    //endregion


    //region Overrides
    @Override public final boolean isFeaturingVideoAd() { return isAdInstanceAssigned() && __getFeaturedAd().isVideoAd(); }
    //endregion


    //region Inherits:SmoothVideoVolumeController.IClient
    @Override public void setVideoVolume(float value) { __getFeaturedAd().setVideoVolume(value); }
    //endregion


    //region Video Volume Toggle Widget
    @Override public View getVideoVolumeToggleWidget() { return findViewFromAdLayout(R.id.debugUtil_toggleAudioButton); }
    /**
     * Enabled shows the toggle widget; disabled sets it to GONE, so it takes no layout space.
     */
    @Override public void setVideoVolumeToggleWidgetEnabled(boolean arg) { getVideoVolumeToggleWidget().setVisibility(arg ? View.VISIBLE : View.GONE); }
    //endregion
}
