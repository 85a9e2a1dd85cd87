/*
 * Shows a feedback button for the lock screen's currently featured ad, and rebuilds it whenever
 * the featured content changes. On attaching to a lock screen, it subscribes to the
 * widget-interactability preference for the lifetime of the attach scope and then syncs both the
 * enabled state and the button contents straight away. Every rebuild first hides the button and
 * clears its listener and icon, then shows it again only if a setup is found for the ad and that
 * setup reports itself available. A debug preference can replace the setup of every ad with one
 * shared debug-info toggle setup.
 */
package com.misarel.lockscreen.core.content.interaction;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.layout.AdLayoutIconButtonSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.AdLayoutViewWrapperDebugInfoToggleButtonSetup;
import com.misarel.lockscreen.core.instance.LockScreenComponentLayout;
import com.misarel.lockscreen.core.instance.LockScreenFeaturedAdListener;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.mx.android.uiUtil.AttrViewRef;
import com.misarel.mx.android.uiUtil.StyledLayoutBase;
import com.misarel.mx.android.uiUtil.ViewVisibility;
import com.misarel.mx.java.Logger;

public final class FeedbackButtonComponentLayout extends LockScreenComponentLayout
    implements LockScreenFeaturedAdListener
{
//================================================================================
//    Construction
//================================================================================

    public FeedbackButtonComponentLayout(@NonNull final Context context) {
        super(context); }

    public FeedbackButtonComponentLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs); }

    public FeedbackButtonComponentLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr); }

//================================================================================
//    Properties
//================================================================================

    private AttrViewRef<ImageView> iconImageViewRef;

//================================================================================
//    Implementation
//================================================================================

    @Override
    protected boolean evaluateCanBeVisible() {
        // The base-class visibility rules win; if they say no, the config is never consulted.
        if (!super.evaluateCanBeVisible()) {
            return false; }

        // Before attachment there is no lock screen config to read, so visibility is allowed by
        // default.
        if (!isAttachedToLockScreen()) {
            return true; }

        return getParentLockScreen().getConfig().isFeedbackButtonEnabled();
    }

    @Override
    protected void onAttachedToLockScreen() {
        super.onAttachedToLockScreen();
        // The callback is registered against the attach scope, so it belongs to this particular
        // attachment.
        LockScreenAppEnv.get().LockScreenAppPrefs.AreWidgetsInteractable.addScopedOnChangedEventCallback(
            getLockScreenAttachScope(), this::onAreWidgetsInteractableChanged);
        // Sync now rather than wait for a preference change or a featured-ad signal, so a freshly
        // attached button reflects the current state.
        this.onWidgetInteractabilitySettingChanged();
        this.onFeaturedContentChanged();
    }

    @Override
    protected void onDetachedFromLockScreen() {
        // With the listener gone, a click after detaching no longer forwards to the last ad's
        // setup.
        setOnClickListener(null);
    }

    @Override
    protected void onStyleableAttrInit(final StyledLayoutBase.StyleableInitializer styleableInitializer) {
        super.onStyleableAttrInit(styleableInitializer);
        // loadFeedbackButtonPositioningAttr fills iconImageViewRef, which onFeaturedContentChanged
        // dereferences without a null check, so this must run before the first rebuild.
        styleableInitializer.initStyleable(R.styleable.FeedbackButtonComponentLayout, this::loadFeedbackButtonPositioningAttr);
    }

    private void loadFeedbackButtonPositioningAttr(@NonNull final AttrViewRef.StyleableAttrInitializer attrInitializer) {
        this.iconImageViewRef = attrInitializer.getViewRef(R.styleable.FeedbackButtonComponentLayout_feedbackButtonIconImageView);
    }

    /**
     * newValue is ignored; the handler re-reads the preference itself.
     */
    private void onAreWidgetsInteractableChanged(final Boolean newValue) {
        this.onWidgetInteractabilitySettingChanged(); }

    private void onFeaturedContentChanged() {
        // Resetting to hidden, no listener and no icon first means every early return below leaves
        // the button inert instead of showing the previous ad's button.
        this.setDesiredVisibility(ViewVisibility.GONE);
        this.setOnClickListener(null);
        this.iconImageViewRef.value().setImageDrawable(null);

        final IAdBase newFeaturedAd = getFeaturedLockScreenAd();
        if (newFeaturedAd == null) {
            return; }

        final AdLayoutIconButtonSetup newButtonSetupForFeaturedAd;
        // The debug override takes priority over whatever the ad's layout declares.
        if (LockScreenAppEnv.get().LockScreenDebugPrefs.OverrideFeedbackButtonsWithAdDebugInfoToggle.get()) {
            Logger.DIRECT.w(this.getClass(), "'MisarelAppAdConfig.OverrideFeedbackButtonsWithAdDebugInfoToggle' set to 'true' " +
                                             "-- will override all feedback-button setup declarations.");
            newButtonSetupForFeaturedAd = AdLayoutViewWrapperDebugInfoToggleButtonSetup.SHARED_INSTANCE; }
        else {
            newButtonSetupForFeaturedAd = AdLayoutImpl.getFor(newFeaturedAd).FeedbackButtonSetup; }
        // An ad layout may declare no feedback setup; the button then stays hidden.
        if (newButtonSetupForFeaturedAd == null) {
            return; }
        if (!newButtonSetupForFeaturedAd.isAvailable(newFeaturedAd)) {
            return; }

        this.setDesiredVisibility(ViewVisibility.VISIBLE);

        // The lambda captures this ad and this setup, so a click acts on the ad that was featured
        // at the last rebuild.
        this.setOnClickListener(view -> {
            this.onFeedbackButtonClicked(newButtonSetupForFeaturedAd, newFeaturedAd, view); });

        @Nullable final Object adButtonImageObj = newButtonSetupForFeaturedAd.getImageObj(this.getParentLockScreen(), newFeaturedAd);
        // The setup's image object is cast to Drawable, so it must be a Drawable or null; null
        // leaves the icon empty, and any other type throws ClassCastException.
        this.iconImageViewRef.value().setImageDrawable((Drawable) adButtonImageObj);
    }

    @SuppressWarnings("UnusedParameters")
    private void onFeedbackButtonClicked(
        @NonNull final AdLayoutIconButtonSetup newButtonSetupForFeaturedAd,
        @NonNull final IAdBase newFeaturedAd,
        @NonNull final View sender)
    {
        newButtonSetupForFeaturedAd.onClicked(
            this.getParentLockScreen(),
            newFeaturedAd); }

    private void onWidgetInteractabilitySettingChanged() {
        // The enabled state always mirrors the global interactability preference.
        this.setEnabled(LockScreenAppEnv.get().LockScreenAppPrefs.AreWidgetsInteractable.get());
    }

//================================================================================
//    Implementation of 'LockScreenFeaturedAdListener'
//================================================================================

    @Override
    public void onLockScreenFeaturedAdTransitionCommit(final LockScreenSignal.FeaturedAdTransitionCommit args, final boolean isAnimated) {
        // Only the first switch of a transition triggers a rebuild here; later switches are
        // covered by the rebuild at transition end.
        if (args.IsFirstSwitch) {
            this.onFeaturedContentChanged(); }
    }

    @Override
    public void onLockScreenFeaturedAdTransitionStart() {
        // The start of a transition keeps the interface's default behaviour.
        LockScreenFeaturedAdListener.super.onLockScreenFeaturedAdTransitionStart();
    }

    @Override
    public void onLockScreenFeaturedAdTransitionEnd() {
        this.onFeaturedContentChanged(); }

    @Override
    public void onLockScreenReset(final boolean animate) {
        this.onFeaturedContentChanged(); }
}
