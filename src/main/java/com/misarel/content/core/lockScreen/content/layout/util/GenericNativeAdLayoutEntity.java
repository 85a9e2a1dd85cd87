/*
 * Lays out a native ad whose main media view comes from a subclass, and sizes that view to the
 * vertical space left on screen. A bitmap of the main image is either declared or acquired, taken
 * from an ImageView or rendered from the view. That bitmap sets the portrait-or-landscape mode
 * flag, feeds the blurred background and triggers a recomputation of the available span. The
 * recomputation subtracts the heights of the auto-centering pane's other children from the
 * unobstructed content height and then resizes the destination and proxy views for the current
 * mode. Two layout listeners copy height between the destination and its proxy, each only in one
 * mode. Resetting the layout restores the defaults and clears the mode flag and cached dimensions.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.programmatic.IGenericNativeAd;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.util.BlurredAdLayoutBackgroundAdapter;
import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.ImageViewOps;
import com.misarel.mx.android.TextViewOps;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.uiUtil.BitmapAcquisitionResult;
import com.misarel.mx.android.uiUtil.TouchBlockingView;
import com.misarel.mx.android.uiUtil.ViewRenderOps;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.reflectionUtil.TraceableAction;

/**
 * TAd supplies the title, body text and debug hooks, TAdLayout supplies the text, background and
 * root views, and TMainMediaView is the view created by inflateMainMediaView().
 */
public abstract class GenericNativeAdLayoutEntity<
        TAd extends IGenericNativeAd,
        TAdLayout extends IGenericNativeAdLayout,
        TMainMediaView extends View
        >
        extends AdLayoutEntity<TAd, TAdLayout>
        implements IGenericNativeAdEntity {

    /**
     * Resource IDs of views looked up in the ad layout; the private constructor keeps the holder
     * from being instantiated.
     */
    public static final class CommonLayoutIDs {

        private CommonLayoutIDs() {}

        @IdRes
        public static final int ROOT = R.id.adLayoutRoot;

        @IdRes
        public static final int BACKGROUND_ELEMENT_TOUCH_BLOCKER = R.id.adLayoutBackgroundElementTouchBlocker;

        @IdRes
        public static final int AUTO_CENTERING_CONTENT_PANE = R.id.autoCenteringContentPane;

        @IdRes
        public static final int HEADER_TEXT_VIEW = R.id.headerText;

        @IdRes
        public static final int BODY_TEXT_VIEW = R.id.bodyText;

        @IdRes
        public static final int FULL_SIZE_CALL_TO_ACTION_PANE = R.id.fullSizeCallToActionPane;

        @IdRes
        public static final int FOREGROUND_CALL_TO_ACTION_PANE = R.id.foregroundCallToActionPane;
    }

    /**
     * Marker event type; posting it on the environment event bus makes an active entity rerun the
     * span recomputation (see the subscription at the end of the constructor).
     */
    public static final class DebugUtil_TriggerProgrammaticMainMediaRefitSignal {
        private DebugUtil_TriggerProgrammaticMainMediaRefitSignal() {}
    }

    private final ViewGroup fullSizeCallToActionPane;
    private final ViewGroup foregroundCallToActionPane;
    private final TouchBlockingView backgroundElementTouchBlocker;

    private final ViewGroup autoCenteringContentPane;

    /**
     * Added to mainMediaDestView once, in the constructor; its width switches between MATCH_PARENT
     * in portrait mode and WRAP_CONTENT otherwise.
     */
    private final TMainMediaView mainMediaView;
    private final ViewGroup mainMediaDestView;
    /**
     * Stands in for the media inside the auto-centering pane and is skipped when the span is
     * summed; its height and that of mainMediaDestView are copied one to the other, in a direction
     * set by the mode.
     */
    private final View mainMediaDestProxyView;

    /**
     * Null until a bitmap is declared and again after a reset; read only for debug output.
     */
    private Int2d cachedMainImageBitmapDimensions;
    /**
     * True only when the bitmap's width is less than its height, so a 500x500 bitmap counts as
     * landscape.
     */
    private boolean isInHighAspectRatioMode;

    /**
     * Gets the main bitmap as its blur source and writes into the layout's background image view;
     * it is configured to ignore new sources once it already has content.
     */
    protected final BlurredAdLayoutBackgroundAdapter BlurredBackgroundComponent;

    /**
     * The order matters: inflateMainMediaView() runs inside this constructor, so subclass field
     * initializers have not yet run when it is called, and the destination must hold the media
     * before the listeners and the blur component refer to it.
     */
    public GenericNativeAdLayoutEntity(final IAdLayoutEnvironment layoutEnvironment) {
        super(layoutEnvironment);

        fullSizeCallToActionPane =
                (ViewGroup) findViewFromAdLayout(CommonLayoutIDs.FULL_SIZE_CALL_TO_ACTION_PANE);

        foregroundCallToActionPane =
                (ViewGroup) findViewFromAdLayout(CommonLayoutIDs.FOREGROUND_CALL_TO_ACTION_PANE);

        backgroundElementTouchBlocker =
                (TouchBlockingView) findViewFromAdLayout(CommonLayoutIDs.BACKGROUND_ELEMENT_TOUCH_BLOCKER);

        autoCenteringContentPane =
                (ViewGroup) findViewFromAdLayout(CommonLayoutIDs.AUTO_CENTERING_CONTENT_PANE);

        mainMediaView = inflateMainMediaView();

        mainMediaDestView =
                (ViewGroup) findViewFromAdLayout(R.id.mainMediaDest);

        // The hierarchy listener is installed after this call, so this first child keeps
        // WRAP_CONTENT height instead of being forced to MATCH_PARENT.
        mainMediaDestView.addView(mainMediaView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Moves the foreground call-to-action pane to the top of the destination's child order so
        // it draws over the media just added.
        mainMediaDestView.bringChildToFront(foregroundCallToActionPane);

        // Any view added to the destination later, for example by the ad's own rendering, is sized
        // to MATCH_PARENT.
        mainMediaDestView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child.getParent() == mainMediaDestView) {
                    ViewOps.setLayoutParamsDimensionsOf(child, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Do nothing.
            }
        });

        mainMediaDestProxyView =
                findViewFromAdLayout(R.id.mainMediaDestProxy);

        // Layout listeners are only forwarded to the two handlers below, which decide by mode
        // whether to act.
        mainMediaDestView.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        onMainMediaDestLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        mainMediaDestProxyView.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        onMainMediaDestProxyLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        BlurredBackgroundComponent =
                addNewComponent(BlurredAdLayoutBackgroundAdapter.class)
                        .setMainContentView(mainMediaView)
                        .setAssociatedImageView(getAdLayout().getBackgroundImageView())
                        .setIgnoreNewBitmapSrcAssignmentsIfAlreadyHasContent(true)
        ;

        // The callback is scoped to this entity, not to one ad assignment.
        AdLayoutEnv.getEventBus()
                .addScopedCallback(this, DebugUtil_TriggerProgrammaticMainMediaRefitSignal.class, e -> onMainMediaRefitSignal(e));
    }

    /**
     * Runs acquisition synchronously, not on the next frame.
     */
    final void acquireMainImageBitmap() {
        handleMainImageBitmapAcquisition(/* deferToNextFrameUpdate: */ false);
    }

    /**
     * Reached only through the init function built by
     * instantiateNewDefaultIconImageViewProperty(); each call adds a new center-cropped view
     * filling logoImageDest.
     */
    private ImageView createDefaultIconImageView() {
        final ImageView imageView =
                new ImageView(AdLayoutEnv.getContext());

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final ViewGroup logoImageDest =
                (ViewGroup) findViewFromAdLayout(R.id.logoImageDest);

        logoImageDest.addView(imageView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return imageView;
    }

    /**
     * In portrait mode the destination fills its parent, so the proxy copies its actual height.
     * Changing layout params here requests another layout pass, and the mode check keeps the two
     * listeners from writing back and forth.
     */
    private void onMainMediaDestLayoutChanged(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        if (isInHighAspectRatioMode) {
            _Log.d("mainMediaDestView --> onLayoutChange(...) --> Setting 'mainMediaDestProxyView' height to " + mainMediaDestView.getHeight() + "...");
            ViewOps.setLayoutParamsHeightOf(mainMediaDestProxyView, mainMediaDestView.getHeight());
        }
    }

    /**
     * In landscape mode the direction is reversed: the proxy's height, set from appliedHeight
     * during recomputation, is copied to the destination after its margins are overridden.
     */
    private void onMainMediaDestProxyLayoutChanged(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        if (!isInHighAspectRatioMode) {
            _Log.d("mainMediaDestProxyView --> onLayoutChange(...) --> Setting 'mainMediaDestView' height to " + mainMediaDestProxyView.getHeight() + "...");
            ViewOps.tryOverrideLayoutMarginsOf(mainMediaDestView, new MainMediaMarginsInitializer(this));
            ViewOps.setLayoutParamsHeightOf(mainMediaDestView, mainMediaDestProxyView.getHeight());
        }
    }

    /**
     * Ignored when the entity is not active, because the recomputation needs a featured ad.
     */
    private void onMainMediaRefitSignal(final DebugUtil_TriggerProgrammaticMainMediaRefitSignal e) {
        if (isActive()) {
            handleMaxAvailableMainMediaBoundsSizeRecomputation();
        }
    }

    /**
     * Gravity helpers that only change the gravity field of the params they are given.
     */
    static void initCenteredFrame(final FrameLayout.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
    }

    static void initTopAlignedFrame(final FrameLayout.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.TOP;
    }

    static void resetFrameLayoutParams(final FrameLayout.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.NO_GRAVITY;
    }

    /**
     * Both margin helpers set only the top margin, to 0.
     */
    static void initLayoutMargins(final ViewOps.LayoutMargins margins) {
        margins.top = 0;
    }

    static void resetLayoutMargins(final ViewOps.LayoutMargins margins) {
        margins.top = 0;
    }

    /**
     * Throws ClassCastException if the template's root view is not a GenericNativeAdLayout.
     */
    protected static GenericNativeAdLayout inflateDefaultAdLayoutResource(final Context context) {
        return (GenericNativeAdLayout) ContextOps.inflateFrom(context, R.layout.generic_native_ad_layout_template);
    }

    /**
     * Uses the proxy's top within its parent as the top margin, so the destination starts where
     * the proxy is laid out.
     */
    final void applyMainMediaTopMargin(final ViewOps.LayoutMargins out_viewLayoutMargins) {
        out_viewLayoutMargins.top = mainMediaDestProxyView.getTop();
    }

    final void restoreMainMediaTopMargin(final ViewOps.LayoutMargins out_viewLayoutMargins) {
        out_viewLayoutMargins.top = mainMediaDestProxyView.getTop();
    }

    /**
     * Prefers the bitmap an ImageView already holds; otherwise it renders the view into a bitmap
     * drawn from the given pool. The result can be null, which the caller treats as nothing to
     * declare.
     */
    private static BitmapAcquisitionResult tryAcquireImageBitmapFrom(
            final View mediaView,
            final IBitmapPool availableBitmapPool
    ) {
        if (mediaView instanceof ImageView) {
            final Bitmap extractedBitmapRef =
                    ImageViewOps.tryGetBitmapFrom((ImageView) mediaView);

            if (extractedBitmapRef != null) {
                return BitmapAcquisitionResult.newDefaultImpl(extractedBitmapRef);
            }
        }

        return ViewRenderOps.tryRenderToBitmap(mediaView, availableBitmapPool);
    }

    @Override
    public final void declareMainImageBitmap(final Bitmap arg) {
        // Example: a 1080x1920 bitmap selects portrait mode, a 1200x628 one selects landscape
        // mode.
        if (arg == null) {
            throw new NullArgumentException("arg");
        }

        cachedMainImageBitmapDimensions = BitmapOps.getDimensionsFrom(arg);
        isInHighAspectRatioMode = arg.getWidth() < arg.getHeight();

        if (isInHighAspectRatioMode) {
            ViewOps.tryModifyLayoutParamsOf(mainMediaDestView, CenteredFrameInitializer.instance);
            ViewOps.tryModifyLayoutParamsOf(getMainMediaView(), CenteredFrameInitializer.instance);
            ViewOps.tryOverrideLayoutMarginsOf(mainMediaDestView, LayoutMarginsInitializer.INSTANCE);
            // When in high aspect ratio mode, we set height of 'mainMediaDestView' to '-1' ('FILL_PARENT')...:
            ViewOps.setLayoutParamsHeightOf(mainMediaDestView, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewOps.setLayoutParamsWidthOf(mainMediaView, ViewGroup.LayoutParams.MATCH_PARENT);
            // Alpha 0 hides the header and body pane in portrait mode while it still takes part in
            // layout.
            autoCenteringContentPane.setAlpha(0.0f);
        }
        else {
            ViewOps.tryModifyLayoutParamsOf(mainMediaDestView, TopAlignedFrameInitializer.instance);
            ViewOps.setLayoutParamsWidthOf(mainMediaView, ViewGroup.LayoutParams.WRAP_CONTENT);
            autoCenteringContentPane.setAlpha(1.0f);
        }

        getDebugInfoHolder().setImageResolution(cachedMainImageBitmapDimensions.X, cachedMainImageBitmapDimensions.Y, null);

        BlurredBackgroundComponent.setBlurredImageSrcBitmap(arg);
        // Throws FailsafeException if there is no featured ad, so a bitmap can only be declared
        // while an ad is assigned.
        handleMaxAvailableMainMediaBoundsSizeRecomputation();
    }

    protected abstract TMainMediaView inflateMainMediaView();

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewFromMainMediaView(@IdRes int viewId, @IdRes int... childViewIds) {
        return (T) ViewOps.findViewFrom(mainMediaView, viewId, childViewIds);
    }

    public final TouchBlockingView getBackgroundElementTouchBlocker() {
        return backgroundElementTouchBlocker;
    }

    protected final TextView getBodyView() {
        return getAdLayout().getBodyTextView();
    }

    public final ViewGroup getForegroundCallToActionPane() {
        return foregroundCallToActionPane;
    }

    public final ViewGroup getFullSizeCallToActionPane() {
        return fullSizeCallToActionPane;
    }

    protected final TextView getHeaderView() {
        return getAdLayout().getHeaderTextView();
    }

    protected final ViewGroup getMainMediaDestView() {
        return mainMediaDestView;
    }

    protected final TMainMediaView getMainMediaView() {
        return mainMediaView;
    }

    /**
     * When deferred, an invoker scoped to this entity is posted to the ad layout's view and the
     * method returns at once.
     */
    @Override
    public void handleMainImageBitmapAcquisition(final boolean deferToNextFrameUpdate) {
        if (deferToNextFrameUpdate) {
            ViewOps.postScoped(this, getAdLayout().getView(), new EntityActionInvoker(this));
            return;
        }

        final BitmapAcquisitionResult bitmapAcquisitionResult =
                tryAcquireImageBitmapFrom(getMainMediaView(), getAdLayoutEnv().getBitmapPool());

        if (bitmapAcquisitionResult == null) {
            return;
        }

        declareMainImageBitmap(bitmapAcquisitionResult.getBitmapInstance());

        // Runs only after declareMainImageBitmap has consumed the bitmap.
        bitmapAcquisitionResult.onDoneWithResult();
    }

    /**
     * Example: unobstructed height 1800 with pane children header 120, body 200, a Space of 40 and
     * the proxy at 600. The Space and the proxy are skipped, so the span passed on is 1800 - 120 -
     * 200 = 1480.
     */
    protected final void handleMaxAvailableMainMediaBoundsSizeRecomputation() {
        final TAd ad = __getFeaturedAd();
        if (ad == null) {
            throw new FailsafeException("__getFeaturedAd() == null");
        }

        final Rect fullUnobstructedContentBounds = new Rect();

        AdLayoutEnv.computeUnobstructedContentBounds(true, fullUnobstructedContentBounds);

        int maxAvailableVerticalSpan =
                fullUnobstructedContentBounds.height();

        // The base hook throws on a null pane and otherwise returns true; an override that returns
        // false makes this method log and stop.
        if (!tempWorkaround__handleMaxAvailableMainMediaBoundsSizeRecomputation__onInspectFindViewByIdResult(autoCenteringContentPane)) {
            _Log.w("handleMaxAvailableMainMediaBoundsSizeRecomputation() --> 'Find-view-by-id' failure -- aborted operation.");
            return;
        }

        for (int i = 0; i < autoCenteringContentPane.getChildCount(); ++i) {
            if (autoCenteringContentPane.getChildAt(i) instanceof Space
                    || autoCenteringContentPane.getChildAt(i) == mainMediaDestProxyView) {
                continue;
            }

            // Math.max ignores negative heights; the float result of the compound assignment is
            // narrowed back to int.
            maxAvailableVerticalSpan -=
                    Math.max(0.0f, autoCenteringContentPane.getChildAt(i).getHeight());
        }

        onRecomputedMaxAvailableVerticalMainMediaSpan(ad, fullUnobstructedContentBounds, maxAvailableVerticalSpan);
    }

    protected final LazyInit<ImageView> instantiateNewDefaultIconImageViewProperty() {
        return LazyInit.newInstanceWithInitFunc(() -> createDefaultIconImageView());
    }

    /**
     * Subclasses must call this through super. In portrait mode the computed span is replaced by
     * the full height of the layout's root view.
     */
    @CallSuper
    protected void onRecomputedMaxAvailableVerticalMainMediaSpan(@NonNull final TAd featuredAd, final Rect fullUnobstructedContentBounds, int maxAvailableVerticalSpan) {
        if (isInHighAspectRatioMode) {
            maxAvailableVerticalSpan = getAdLayout().getView().getHeight();
        }

        getAdLayout().adaptToUnobstructedContentBounds(fullUnobstructedContentBounds);

        ViewRenderOps.setUpForRendering(mainMediaView);

        // A zero measured size stops the method, which also keeps the aspect-ratio division from
        // dividing by zero.
        if ((mainMediaView.getMeasuredWidth() == 0) || (mainMediaView.getMeasuredHeight() == 0)) {
            final String invalidDimension;
            if (mainMediaView.getMeasuredWidth() == 0) {
                invalidDimension =
                        (mainMediaView.getMeasuredHeight() == 0)
                                ? "width & height"
                                : "width";
            }
            else {
                invalidDimension = "height";
            }

            _Log.w("onRecomputedMaxAvailableVerticalMainMediaSpan(...) --> Measured main media view dest " + invalidDimension + " invalid.");

            return;
        }

        final float mediaAspectRatio =
                (mainMediaView.getMeasuredWidth() / ((float) mainMediaView.getMeasuredHeight()));

        // Takes the smallest of the available span, the height at which the media fills the layout
        // width, and its measured height, so it never grows beyond its measured size. Example:
        // media measured 800x600 (ratio 1.333) in a 1080-wide layout with span 500 gives min(500,
        // 810, 600) = 500.
        final float appliedHeight =
                Math.min(Math.min(maxAvailableVerticalSpan, getAdLayout().getView().getWidth() / mediaAspectRatio), mainMediaView.getMeasuredHeight());

        // Continuing the example, 1.333 * 500 ≈ 667, leaving about 413 px of horizontal space.
        final float appliedWidth =
                mediaAspectRatio * appliedHeight;

        final float leftSpaceWidth =
                getAdLayout().getView().getWidth() - appliedWidth;

        // Portrait mode: the destination and the media fill the parent, and any padding left from
        // landscape mode is removed.
        if (isInHighAspectRatioMode) {
            ViewOps.setLayoutParamsHeightOf(this.mainMediaDestView, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewOps.setLayoutParamsHeightOf(getMainMediaView(), ViewGroup.LayoutParams.MATCH_PARENT);
            ViewOps.tryOverrideLayoutMarginsOf(this.mainMediaDestView, LayoutMarginsInitializer.INSTANCE);
            ViewOps.tryModifyLayoutParamsOf(this.mainMediaDestView, CenteredFrameInitializer.instance);
            ViewOps.tryModifyLayoutParamsOf(getMainMediaView(), CenteredFrameInitializer.instance);

            this.mainMediaDestView.setPadding(0, 0, 0, 0);
        }
        else {
            // Landscape mode: the proxy gets the applied height, which its layout listener then
            // copies to the destination, and half of the leftover width goes to each side as
            // padding to center the media, about 206 px in the example.
            _Log.d("onRecomputedMaxAvailableVerticalMainMediaSpan(...) --> Setting 'mainMediaDestProxyView' height to " + (int) appliedHeight + ".");
            ViewOps.setLayoutParamsHeightOf(mainMediaDestProxyView, (int) appliedHeight);
            ViewOps.tryOverrideLayoutMarginsOf(this.mainMediaDestView, new EntityLayoutMarginsInitializer(this));
            ViewOps.tryModifyLayoutParamsOf(this.mainMediaDestView, TopAlignedFrameInitializer.instance);
            this.mainMediaDestView.setPadding((int) (leftSpaceWidth * 0.5f), 0, (int) (leftSpaceWidth * 0.5f), 0);
        }
    }

    /**
     * Null clears the text; onResetLayout passes null for both text views.
     */
    protected final void setBodyText(@Nullable final CharSequence bodyText) {
        TextViewOps.autoSetup(getAdLayout().getBodyTextView(), bodyText, View.GONE);
    }

    protected final void setHeaderText(@Nullable final CharSequence headerText) {
        TextViewOps.autoSetup(getAdLayout().getHeaderTextView(), headerText, View.GONE);
    }

    // ---------------------------------------------------------------------
    // Overrides:

    @Override
    @CallSuper
    protected void onBecameActive(@NonNull final TAd featuredAd, final IActiveStateScope activeStateScope) {
        // Recomputes the span each time the entity becomes active.
        handleMaxAvailableMainMediaBoundsSizeRecomputation();
    }

    protected boolean tempWorkaround__handleMaxAvailableMainMediaBoundsSizeRecomputation__onInspectFindViewByIdResult(final View acquiredViewRef) {
        if (acquiredViewRef == null) {
            throw new RuntimeException("ERROR: 'Find-view-by-id' failure.");
        }

        return true;
    }

    @Override
    @CallSuper
    protected void onComposeFullDebugInfo(@NonNull final TAd featuredAd, final Action2<String, Object> lineAdditionHandler) {
        super.onComposeFullDebugInfo(featuredAd, lineAdditionHandler);

        // Formats the cached size as, for example, "1080x1920", or "N/A" before a bitmap is
        // declared or after a reset.
        lineAdditionHandler.invoke("cachedMainImageBitmapDimensions",
                (cachedMainImageBitmapDimensions == null)
                        ? "N/A"
                        : (cachedMainImageBitmapDimensions.X + "x" + cachedMainImageBitmapDimensions.Y));
    }

    @Override
    @CallSuper
    protected void onPostSetupLayoutFrom(@NonNull final TAd featuredAd, final IAdAssignmentScope adAssignmentScope) {
        featuredAd.debugUtil_onPostSetupMediaViewDest(mainMediaDestView);
    }

    @Override
    @CallSuper
    protected void onPreResetLayout(@Nullable final TAd formerlyFeaturedAd) {
        if (formerlyFeaturedAd != null) {
            formerlyFeaturedAd.debugUtil_onPreResetMediaViewDest(mainMediaDestView);
        }
    }

    @Override
    @CallSuper
    protected void onResetLayout(@Nullable final TAd formerlyFeaturedAd) {
        // Once the lock screen UI has passed its exit commit, the reset is skipped and the current
        // sizes, mode flag and cached dimensions stay as they are.
        if (AdLayoutEnv.getLockScreen().getCurrentUiStage().isAfterExitCommit()) {
            return;
        }

        // Undoes the sizes, padding, gravity and margins set by declareMainImageBitmap and the
        // recomputation.
        ViewOps.setLayoutParamsHeightOf(mainMediaDestView, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainMediaDestView.setPadding(0, 0, 0, 0);

        ViewOps.setLayoutParamsWidthOf(mainMediaView, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewOps.setLayoutParamsHeightOf(mainMediaDestProxyView, ViewGroup.LayoutParams.WRAP_CONTENT);

        setHeaderText(null);
        setBodyText(null);

        cachedMainImageBitmapDimensions = null;

        isInHighAspectRatioMode = false;

        ViewOps.tryModifyLayoutParamsOf(this.mainMediaDestView, FrameLayoutParamsResetInitializer.INSTANCE);
        ViewOps.tryModifyLayoutParamsOf(getMainMediaView(), CenteredFrameInitializer.instance);
        ViewOps.tryOverrideLayoutMarginsOf(mainMediaDestView, LayoutMarginsResetInitializer.INSTANCE);

        // Shows again the pane that portrait mode made transparent.
        autoCenteringContentPane.setAlpha(1.0f);
    }

    @Override
    @CallSuper
    protected void onSetupLayoutFrom(@NonNull final TAd featuredAd, final IAdAssignmentScope adAssignmentScope) {
        setHeaderText(featuredAd.getTitle());
        setBodyText(featuredAd.getBodyText());

        // The first recomputation is posted to the wrapper layout so that it runs after the new
        // texts have been laid out. The same action reruns on each content-bounds change while the
        // assignment scope lasts, and exceptions are reported together with the current debug
        // state.
        ViewOps.postScoped(adAssignmentScope, getWrapperLayout(), TraceableAction.withOnExceptionContextInfoFunc(
                debugUtil_ComposeCurrentStateDebugInfoFunc).wrap(new MaxMediaBoundsRecomputeAction(this)));

        AdLayoutEnv.getOnContentBoundsChangedEvent()
                .addScopedCallback(adAssignmentScope, TraceableAction.withOnExceptionContextInfoFunc(
                        debugUtil_ComposeCurrentStateDebugInfoFunc).wrap(new MaxMediaBoundsRecomputeAction(this)));
    }

    public static final class TempWorkaround__FindViewByIdFailureException extends RuntimeException {
        public TempWorkaround__FindViewByIdFailureException() {
            // Do nothing.
        }

        public TempWorkaround__FindViewByIdFailureException(final String s) {
            super(s);
        }
    }
}
