/*
 * Wraps one piece of AATKit native-ad data as an ad of a programmatic stream. It answers content
 * queries (title, body, call to action, icon and image URLs, readiness, expiry, network) by
 * forwarding that data to AATKit or AATKitOps. A layout calls onAttachedToLayout to hand AATKit
 * its views, and the matching detach happens only when the ad is disposed, guarded by the attached
 * flag. A media adapter can be assigned once through setMediaAdapter, and getMediaAdapter throws
 * until then, so the adapter must be assigned before any layout asks for it.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.content.core.miscSdkImpl.addapptr.AATKitOps;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.InvalidOperationException;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of {@link IAddapptrNativeAd} that does basic conventional management
 * of Addapptr SDK states.
 */
public class AddapptrNativeAd extends AbstractAddapptrAd implements IAddapptrNativeAd {
	private final NativeAdData						nativeAdData;
	private AddapptrNativeAdMediaAdapter			mediaAdapter;
	/**
	 * Raised when AATKit has been given a layout, so that disposal detaches only an ad that was
	 * actually attached.
	 */
	private boolean									isAttachedToLayout;
	
	
	
	public AddapptrNativeAd(
		@NonNull ProgrammaticAdStream	parentStream,
		@NonNull NativeAdData			nativeAdData,
		int								associatedPlacementId
	) {
		super(parentStream, associatedPlacementId);
		this.nativeAdData = nativeAdData;
	}
	
	@Override
	public final void onAttachedToLayout(@NonNull ViewGroup wrappingLayout, @Nullable View mainImageView, @Nullable View iconView) {
		// Checking disposal first means a disposed ad can never be attached again, which would
		// leave an attachment that no later disposal detaches.
		assertNotDisposed();
		isAttachedToLayout = true;
		AATKit.attachNativeAdToLayout(nativeAdData, wrappingLayout, mainImageView, iconView);
	}
	
	private void __onDetachedFromLayout() {
		// Returns early when the ad was never attached, and clearing the flag turns any repeat
		// call into a no-op, so AATKit sees at most one detach per attach.
		if(!isAttachedToLayout) return;
		isAttachedToLayout = false;
		AATKit.detachNativeAdFromLayout(nativeAdData);
	}
	
	@Override
	public final void onDetachedFromLayout() {
		// Intentionally empty; the AATKit ad-data is detached on disposal.
	}
	
	
	/**
	 * Overrides must call through, or the AATKit detach and the media-adapter disposal are
	 * skipped.
	 */
	@CallSuper
	@Override
	protected void onDisposal() {
		__onDetachedFromLayout();
		
		if(mediaAdapter != null)
			mediaAdapter.dispose();
	}
	
	//
	// # OVERRIDDEN
	//
	
	
	@CallSuper
	@Override
	public void debugUtil_getAdditionalStateInfo(@NonNull Action2<String, Object> labeledValueHandler) {
		super.debugUtil_getAdditionalStateInfo(labeledValueHandler);
		
		labeledValueHandler.invoke("adNetwork", AATKit.getNativeAdNetwork(nativeAdData).name());
		labeledValueHandler.invoke("isReady", AATKit.isNativeAdReady(nativeAdData));
		labeledValueHandler.invoke("isExpired", AATKit.isNativeAdExpired(nativeAdData));
	}
	
	@Override
	public Object getAdType() {
		// Builds a map of class, network and ad type. If any of these lookups throws, the map is
		// dropped and only this object's simple class name is returned, for example
		// "AddapptrNativeAd".
		try {
			final Map<String,Object> typeInfo = new HashMap<>();
			
			typeInfo.put("class", nativeAdData.getClass().getSimpleName());
			typeInfo.put("network", nativeAdData.getNetwork().name());
			typeInfo.put("type", nativeAdData.getAdType().name());
			
			return typeInfo;
		}
		catch(final Exception ignored) {
			return getClass().getSimpleName();
		}
	}
	
	@Nullable
	@Override
	public final String getBodyText() {
		return AATKitOps.tempWorkaround__getNativeAdDescription(nativeAdData);
	}
	
	@NonNull
	@Override
	public final String getCallToAction() {
		return AATKitOps.tempWorkaround__getNativeAdCallToAction(nativeAdData);
	}
	
	@NonNull
	public final String getIconUrl() {
		return AATKitOps.tempWorkaround__getNativeAdIconUrl(nativeAdData);
	}
	
	@NonNull
	@Override
	public final String getImageUrl() {
		return AATKitOps.tempWorkaround__getNativeAdImageUrl(nativeAdData);
	}
	
	@Nullable
	@Override
	public String getIncludedInteractionPromptText() {
		// Reuses the call-to-action text, so the prompt and the CTA always match.
		return getCallToAction();
	}
	
	@Override
	public final boolean isReady() {
		return AATKit.isNativeAdReady(nativeAdData);
	}
	
	@Override
	public final boolean isExpired() {
		return AATKit.isNativeAdExpired(nativeAdData);
	}
	
	@NonNull
	@Override
	public final AddapptrNativeAdMediaAdapter getMediaAdapter() {
		// Throws rather than returning null, so callers depend on setMediaAdapter having run
		// first.
		if(mediaAdapter == null)
			throw new InvalidOperationException("A media-adapter had never been assigned.");
		return mediaAdapter;
	}
	
	@Nullable
	@Override
	public final String getMediaUrl() {
		// The media URL is the main image URL; no separate media source is read.
		return getImageUrl();
	}
	
	@NonNull
	protected final NativeAdData getNativeAdData() {
		return nativeAdData;
	}
	
	@Override
	public final AdNetwork getNativeAdNetwork() {
		return AATKit.getNativeAdNetwork(nativeAdData);
	}
	
	@Nullable
	@Override
	public final String getTitle() {
		return AATKit.getNativeAdTitle(nativeAdData);
	}
	
	public final void setMediaAdapter(@NonNull AddapptrNativeAdMediaAdapter instance) {
		// Write-once: a second assignment throws, so the adapter disposed in onDisposal is always
		// the first one assigned.
		if(mediaAdapter != null)
			throw new InvalidOperationException("A media-adapter had already been assigned.");
		mediaAdapter = instance;
	}
	
	@Override
	public boolean requiresViewTapToInteract() {
		return true;
	}
}
