/*
 * Shows a multi-size banner ad inside a lock-screen ad layout and keeps the layout's content area
 * sized to the banner's aspect ratio. During setup it watches whether the background activity is
 * active and triggers placement-layout attachment whenever it becomes active. On attach it resumes
 * the SDK's loaded ad against that activity and registers a layout-change listener. That listener
 * resizes the content destination view, guarded against re-entry. While active, it answers debug
 * invalidate signals and test queries on the layout event bus. All listeners and callbacks are
 * tied to the assignment or active-state scope passed in.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.addapptr.ad.Ad;
import com.misarel.content.core.lockScreen.content.layout.util.GenericBannerAdLayoutEntity;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.interaction.tapToExit.TapToExitCtaWidgetAdapter;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.debugUtil.LockScreenDebugLogSignal;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.ViewRenderOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.vecMathUtil.Vec2;

import org.apache.commons.lang3.reflect.FieldUtils;

public final class AddapptrMultiSizeBannerAdLayoutEntity
        extends
            GenericBannerAdLayoutEntity<IAddapptrMultiSizeBannerAd> {
    /**
     * Created once in the constructor and bound to this entity's ad layout. Its tap area is
     * cleared on every layout reset.
     */
    private final TapToExitCtaWidgetAdapter ctaWidgetAdapter;

    @Override
    protected void onResetLayout(@Nullable IAddapptrMultiSizeBannerAd formerlyFeaturedAd) {
        super.onResetLayout(formerlyFeaturedAd);

        this.ctaWidgetAdapter.setCtaViewTapArea(null);
    }

    private static final boolean EMPLOY_INTERACTION_ATTEMPT_DETECTION_PANE = false;

    private boolean isHandlingPlacementLayoutChange;
    private boolean isPendingInteractionAttemptDetectionPaneClickInvalidated;
    private Vec2 pendingInteractionAttemptDetectionPaneTouchStartPos;

    /**
     * Fits the banner to the available width while keeping its measured aspect ratio. For example,
     * a banner measured at 320x50 in a 300-wide layout gives a ratio of 6.4, a width of min(300,
     * 320) = 300 and a height of ceil(300 / 6.4) = 47.
     */
    private void onPlacementLayoutChange(final IAddapptrMultiSizeBannerAd featuredAd, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        _Log.d(
                StringOps.formatCSharpStyle("onLayoutChange(...) --> left: {0}, top: {1}, right: {2}, bottom: {3}, oldLeft: {4}, oldTop: {5}, oldRight: {6}, oldBottom: {7}",
                        left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        );

        // Setting the content view's layout params below can lead to another layout pass. A change
        // that arrives while one is already being handled is only logged, not processed.
        if (isHandlingPlacementLayoutChange) {
            _Log.w("onLayoutChange(...) --> isHandlingPlacementLayoutChange == true");
        }
        else {
            isHandlingPlacementLayoutChange = true;

            this.debugUtil_reportPlacementLayoutMeasuredDimensions();

            ViewRenderOps.setUpForRendering(featuredAd.getPlacementLayout());

            // Skipped when either measured dimension is zero, because the ratio would then be zero
            // or infinite and the computed height meaningless.
            if (featuredAd.getPlacementLayout().getMeasuredWidth() != 0 && featuredAd.getPlacementLayout().getMeasuredHeight() != 0) {
                float placementLayoutAspectRatio = (float) featuredAd.getPlacementLayout().getMeasuredWidth() / (float) featuredAd.getPlacementLayout()
                        .getMeasuredHeight();

                int expectedWidth = Math.min(this.getAdLayout().getWidth(), featuredAd.getPlacementLayout().getMeasuredWidth());
                // Math.ceil rounds up, so the content area is never shorter than the scaled
                // banner.
                int requiredHeight = (int) Math.ceil((float) expectedWidth / placementLayoutAspectRatio);

                ViewOps.setLayoutParamsDimensionsOf(this.getAdLayout().getContentViewDest(), expectedWidth, requiredHeight);
            }

            isHandlingPlacementLayoutChange = false;
        }
    }

    public AdLayoutEntity.IActiveStateScope debugOnly_getActiveStateScope() {
        return this.__getActiveStateScope();
    }

    public ViewGroup debugOnly_getContentViewDest() {
        return this.getAdLayout().getContentViewDest();
    }

    /**
     * Intentionally empty, but still called from the attach and layout-change paths.
     */
    private void debugUtil_reportPlacementLayoutMeasuredDimensions() {
    }

    public IAddapptrMultiSizeBannerAd debugOnly_getFeaturedAd() {
        return this.__getFeaturedAd();
    }

    @Override
    protected void onAttachPlacementLayout(IAddapptrMultiSizeBannerAd featuredAd, AdLayoutEntity.IAdAssignmentScope adAssignmentScope) {
        try {
            ((Ad) FieldUtils
                    .readField(featuredAd.getPlacementLayout(), "loadedAd",
                            true)).resume(LockScreenBackgroundActivity.getActiveInstance());
        }
        catch (Exception e) {
            Logger.DIRECT.w("Addapptr workaround", "Could not resume ad");
        }

        super.onAttachPlacementLayout(featuredAd, adAssignmentScope);

        // The listener is registered against the assignment scope, so it applies only to the ad
        // currently assigned.
        ViewOps.addScopedLayoutChangeListener(adAssignmentScope, featuredAd.getPlacementLayout(),
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> this.onPlacementLayoutChange(featuredAd, view, left, top,
                        right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        this.debugUtil_reportPlacementLayoutMeasuredDimensions();
        // Posted to the UI handler under the same scope, so a second report runs after the current
        // UI pass unless the scope has ended.
        LockScreenAppEnv.get().UiHandler.postScoped(adAssignmentScope,
                () -> AddapptrMultiSizeBannerAdLayoutEntity.this.debugUtil_reportPlacementLayoutMeasuredDimensions());
    }

    /**
     * Marker type posted on the layout event bus to make the active layout invalidate its featured
     * placement layout.
     */
    public static final class DebugUtil_ActiveBannerLayoutInvalidateCallPromptSignal {}

    private void invalidateFeaturedPlacementLayout(DebugUtil_ActiveBannerLayoutInvalidateCallPromptSignal signal) {
        this.__getFeaturedAd().getPlacementLayout().invalidate();
    }

    /**
     * Test hook: posted on the event bus, and the active layout entity passes itself to the
     * handler.
     */
    public static final class TestUtil_ActiveLayoutQuery {
        public TestUtil_ActiveLayoutQuery(Action1<AddapptrMultiSizeBannerAdLayoutEntity> resultHandler) {this.resultHandler = resultHandler;}

        private final Action1<AddapptrMultiSizeBannerAdLayoutEntity> resultHandler;

        public void onResult(AddapptrMultiSizeBannerAdLayoutEntity addapptrMultiSizeBannerAdLayoutEntity) {
            this.resultHandler.invoke(addapptrMultiSizeBannerAdLayoutEntity);
        }
    }

    private void answerActiveLayoutQuery(TestUtil_ActiveLayoutQuery query) {
        query.onResult(this);
    }

    @Override
    protected void onBecameActive(@NonNull IAddapptrMultiSizeBannerAd featuredAd, AdLayoutEntity.IActiveStateScope activeStateScope) {
        // Debug and test hooks, answered only while this layout is active
        AdLayoutEnv
                .getEventBus()
                .addScopedCallback(activeStateScope, DebugUtil_ActiveBannerLayoutInvalidateCallPromptSignal.class,
                        (signal) -> AddapptrMultiSizeBannerAdLayoutEntity.this.invalidateFeaturedPlacementLayout(signal));
        AdLayoutEnv
                .getEventBus()
                .addScopedCallback(activeStateScope, TestUtil_ActiveLayoutQuery.class,
                        (query) -> AddapptrMultiSizeBannerAdLayoutEntity.this.answerActiveLayoutQuery(query));
    }

    @Override
    protected void onPostSetupLayoutFrom(@NonNull IAddapptrMultiSizeBannerAd featuredAd,
                                         AdLayoutEntity.IAdAssignmentScope adAssignmentScope) {}

    @Override
    protected void onSetupLayoutFrom(@NonNull IAddapptrMultiSizeBannerAd featuredAd,
                                     AdLayoutEntity.IAdAssignmentScope adAssignmentScope) {
        // The debug log signal goes out before the parent's setup, and the activity observer is
        // attached after it.
        getAdLayoutEnv().getLockScreen().tryBroadcastSignal(new LockScreenDebugLogSignal("onSetupLayoutFrom(...)"));
        super.onSetupLayoutFrom(featuredAd, adAssignmentScope);

        LockScreenBackgroundActivity.IsInstanceActive.attachScopedValueObserverCallback(
                adAssignmentScope, (isActive) -> this.onInstanceActiveChanged(adAssignmentScope, isActive));
    }

    /**
     * Attachment happens only when the background activity becomes active and the assignment scope
     * has not been destroyed, so a stale scope never attaches a layout.
     */
    private void onInstanceActiveChanged(final AdLayoutEntity.IAdAssignmentScope adAssignmentScope, Boolean isTrue) {
        if (isTrue && !adAssignmentScope.isDestroyed()) {
            handlePlacementLayoutAttach();
        }
    }

    @Override
    protected void onPreResetLayout(@Nullable IAddapptrMultiSizeBannerAd formerlyFeaturedAd) {}

    @SuppressWarnings("FieldCanBeLocal")
    public AddapptrMultiSizeBannerAdLayoutEntity(IAdLayoutEnvironment layoutEnvironment) {
        super(layoutEnvironment);
        // The CTA widget adapter is added as a component and pointed at this entity's ad layout.
        this.ctaWidgetAdapter = addNewComponent(AddapptrAdCtaWidgetAdapter.class).setCtaViewLayout(getAdLayout());
    }
}
