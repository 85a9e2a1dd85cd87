/*
 * Lays out an Addapptr native ad in the generic native-ad layout, adding a call-to-action widget.
 * It places media views created by the ad's media adapter: the icon goes into the logo destination
 * and the main image into a FrameLayout main media view. On setup it creates and fills both views,
 * then passes them to the ad through onAttachedToLayout; on reset it clears and removes them. Ads
 * for which isFromFacebookAdNetwork is true also turn on blurred-background fade-in and auto-blur,
 * and their main image is rendered again whenever the available vertical span is recomputed.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.content.core.R;
import com.misarel.content.core.lockScreen.content.layout.util.GenericNativeAdLayout;
import com.misarel.content.core.lockScreen.content.layout.util.GenericNativeAdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.android.uiUtil.ViewRenderOps;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;

public final class AddapptrNativeAdLayoutEntity
extends GenericNativeAdLayoutEntity<IAddapptrNativeAd, GenericNativeAdLayout, ViewGroup> {
	/**
	 * Container found in the inflated ad layout under R.id.logoImageDest; it receives the icon
	 * media view.
	 */
	private final ViewGroup			logoMediaViewDest;
	
	
	/**
	 * Created per ad in onSetupLayoutFrom and set back to null in onResetLayout, so both are
	 * non-null only while an ad is set up.
	 */
	private View					iconMediaView, mainImageMediaView;
	/**
	 * Guards against starting the main-image rendering again while it is already running inside a
	 * span recomputation.
	 */
	private boolean					isDoingNestedMaxAvailableVerticalMainMediaSpanRecomputation;
	
	public AddapptrNativeAdLayoutEntity(@NonNull IAdLayoutEnvironment containerEnv) {
		super(containerEnv);
		
		// The logo container is looked up once here. The CTA adapter is then bound to the whole ad
		// layout and to the background touch blocker.
		logoMediaViewDest = findViewFromAdLayout(R.id.logoImageDest);
		
		(
			addNewComponent(AddapptrAdCtaWidgetAdapter.class)
			.setCtaViewLayout(getAdLayout())
		)	.setCtaTouchBlockingView(getBackgroundElementTouchBlocker());
	}
	
	
	
	@Override
	protected GenericNativeAdLayout inflateAdLayout() {
		return GenericNativeAdLayoutEntity.inflateDefaultAdLayoutResource(AdLayoutEnv.getContext());
	}
	
	@Override
	protected FrameLayout inflateMainMediaView() {
		return new FrameLayout(AdLayoutEnv.getContext());
	}
	
	@Override
	protected void onRecomputedMaxAvailableVerticalMainMediaSpan(@NonNull IAddapptrNativeAd subjectAd, Rect fullUnobstructedContentBounds, int currentlyAllowedMaxAvailableVerticalSpan) {
		super.onRecomputedMaxAvailableVerticalMainMediaSpan(subjectAd, fullUnobstructedContentBounds, currentlyAllowedMaxAvailableVerticalSpan);
		
		// Returns during its own nested recomputation. The flag is cleared after the work, so
		// later recomputations run normally.
		if(isDoingNestedMaxAvailableVerticalMainMediaSpanRecomputation) return;
		
		if(subjectAd.isFromFacebookAdNetwork()) {
			isDoingNestedMaxAvailableVerticalMainMediaSpanRecomputation = true;
			ViewRenderOps.setUpForRendering(getMainMediaView());
			handleMainImageBitmapAcquisition(false);
			isDoingNestedMaxAvailableVerticalMainMediaSpanRecomputation = false;
		}
	}
	
	
	//
	// # OVERRIDDEN
	//
	
	
	@CallSuper
	@Override
	protected void onComposeFullDebugInfo(@NonNull IAddapptrNativeAd subjectAd, @NonNull Action2<String,Object> lineAdditionHandler) {
		super.onComposeFullDebugInfo(subjectAd, lineAdditionHandler);
		
		// Appends each text's length for debugging, for example "Hi" becomes "Hi\t\t[char-count:
		// 2]"; a null text stays null.
		final Func1<String, String> lengthCountSuffixedString = string -> string == null ? null : string + "\t\t[char-count: " + string.length() + "]";
		lineAdditionHandler.invoke("(subjectAd).getImageUrl()", subjectAd.getImageUrl());
		lineAdditionHandler.invoke("(subjectAd).getTitle()", lengthCountSuffixedString.invoke(subjectAd.getTitle()));
		lineAdditionHandler.invoke("(subjectAd).getBodyText()", lengthCountSuffixedString.invoke(subjectAd.getBodyText()));
		lineAdditionHandler.invoke("(subjectAd).getActionPrompt()", lengthCountSuffixedString.invoke(subjectAd.getCallToAction()));
	}
	
	@Override
	protected final void onPostSetupLayoutFrom(
		@NonNull	IAddapptrNativeAd					subjectAd,
						AdLayoutEntity.IAdAssignmentScope	adAssignmentScope
	) {
		// Passes the ad layout and the two media views created in onSetupLayoutFrom to the ad
		// before the base post-setup runs.
		subjectAd.onAttachedToLayout(getAdLayout(), mainImageMediaView, iconMediaView);
		
		super.onPostSetupLayoutFrom(subjectAd, adAssignmentScope);
	}
	
	@Override
	protected void onPreResetLayout(@Nullable IAddapptrNativeAd formerSubjectAd_null) {
		super.onPreResetLayout(formerSubjectAd_null);
		
		// Reset can run with no former ad, hence the null check.
		if(formerSubjectAd_null != null) formerSubjectAd_null.onDetachedFromLayout();
	}
	
	@CallSuper
	@Override
	protected void onResetLayout(@Nullable IAddapptrNativeAd formerSubjectAd_null) {
		super.onResetLayout(formerSubjectAd_null);
		
		// Clears each view's content through the former ad's adapter before removing the view.
		// Without a former ad, the view is still removed and dropped.
		if(iconMediaView != null) {
			if(formerSubjectAd_null != null)
				formerSubjectAd_null.getMediaAdapter().clearMediaViewContent(iconMediaView);
			
			ViewOps.removeFromParent(iconMediaView);
			iconMediaView = null;
		}
		
		if(mainImageMediaView != null) {
			if(formerSubjectAd_null != null)
				formerSubjectAd_null.getMediaAdapter().clearMediaViewContent(mainImageMediaView);
			
			ViewOps.removeFromParent(mainImageMediaView);
			mainImageMediaView = null;
		}
		
		// Both blur options are switched off on every reset, so the next ad gets them only if it
		// is from the Facebook network.
		BlurredBackgroundComponent.setBlurredImageFadeInEnabled(false);
		BlurredBackgroundComponent.setAutoBlurAfterSetupEnabled(false);
		
		// Returns the main media height to WRAP_CONTENT, except once the lock screen's UI stage is
		// past the exit commit.
		if(!AdLayoutEnv.getLockScreen().getCurrentUiStage().isAfterExitCommit())
			ViewOps.setLayoutParamsHeightOf(getMainMediaView(), WRAP_CONTENT);
	}
	
	@Override
	protected void onSetupLayoutFrom(
		@NonNull	IAddapptrNativeAd					subjectAd,
						AdLayoutEntity.IAdAssignmentScope	adAssignmentScope
	) {
		super.onSetupLayoutFrom(subjectAd, adAssignmentScope);
		
		// getMediaAdapter throws if the ad never received an adapter, so setup needs one assigned
		// beforehand.
		iconMediaView = subjectAd.getMediaAdapter().instantiateNewMediaView(AdLayoutEnv.getContext());
		logoMediaViewDest.addView(iconMediaView, MATCH_PARENT, MATCH_PARENT);
		subjectAd.getMediaAdapter().assignIconToMediaView(iconMediaView, this);
		
		mainImageMediaView = subjectAd.getMediaAdapter().instantiateNewMediaView(AdLayoutEnv.getContext());
		getMainMediaView().addView(mainImageMediaView, MATCH_PARENT, WRAP_CONTENT);
		subjectAd.getMediaAdapter().assignMainImageToMediaView(mainImageMediaView, this);
		
		if(subjectAd.isFromFacebookAdNetwork()) {
			BlurredBackgroundComponent.setBlurredImageFadeInEnabled(true);
			BlurredBackgroundComponent.setAutoBlurAfterSetupEnabled(true);
		}
		
		getDebugInfoHolder().setAdNetworkName(EnumOps.tryGetName(subjectAd.getNativeAdNetwork()));
	}
}
