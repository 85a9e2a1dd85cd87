// Stand-in for the AATKit ad SDK (not served anywhere). Placements hand out, in order, the native and
// banner ads a test or the start command fed them (feedNativeAd / feedBannerAd); a placement with none
// left reports no ad. Callbacks reach the delegate on the main thread, as from a network.
package com.taltator.addapptr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.addapptr.ad.Ad;
import com.taltator.addapptr.ad.NativeAd;
import com.taltator.addapptr.ad.NativeAdData;
import com.taltator.addapptr.ad.VASTAdData;
import com.taltator.addapptr.config.AdConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class AATKit {
	public interface Delegate {
		void aatkitHaveAd(int placementId);

		void aatkitNoAd(int placementId);

		void aatkitPauseForAd(int placementId);

		void aatkitResumeAfterAd(int placementId);

		void aatkitShowingEmpty(int placementId);

		void aatkitUserEarnedIncentive(int placementId);

		void aatkitObtainedAdRules(boolean fromTheServer);

		void aatkitUnknownBundleId();

		void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerView);

		void aatkitHaveVASTAd(int placementId, VASTAdData data);
	}

	/** Auto-reloading placements load again after this time. */
	private static final long AUTO_RELOAD_MILLIS = 30_000;

	private static final class Placement {
		final String name;
		final PlacementSize size;
		NativeAdData loadedNativeAd;
		boolean autoReload;
		int adSpaces;

		Placement(String name, PlacementSize size) {
			this.name = name;
			this.size = size;
		}
	}

	private static final Map<String, Queue<Object>> fedAds = new HashMap<>();
	private static final List<Placement> placements = new ArrayList<>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static AATKitConfiguration configuration;
	private static AATKitRuntimeConfiguration runtimeConfiguration;
	private static Activity resumedActivity;
	private static boolean debugScreenEnabled;

	private AATKit() {
	}

	/** Gives the placement named PLACEMENTNAME one more native ad to hand out. */
	public static synchronized void feedNativeAd(String placementName, NativeAdData ad) {
		fedAds.computeIfAbsent(placementName, k -> new ArrayDeque<>()).add(ad);
	}

	/** Gives the placement named PLACEMENTNAME one more banner ad to hand out. */
	public static synchronized void feedBannerAd(String placementName, AdConfig ad) {
		fedAds.computeIfAbsent(placementName, k -> new ArrayDeque<>()).add(ad);
	}

	/**
	 * This only keeps the configuration and contacts no server, so the delegate never gets
	 * aatkitObtainedAdRules, which AATKit sends once it has its rules.
	 */
	public static void init(AATKitConfiguration config) {
		configuration = config;
	}

	public static void reconfigure(AATKitRuntimeConfiguration config) {
		runtimeConfiguration = config;
	}

	public static void onActivityResume(Activity activity) {
		resumedActivity = activity;
	}

	public static void onActivityPause(Activity activity) {
		if (resumedActivity == activity)
			resumedActivity = null;
	}

	/**
	 * Only sets a flag that getDebugInfo reports, while AATKit itself enables its on-device debug
	 * screen.
	 */
	public static void enableDebugScreen() {
		debugScreenEnabled = true;
	}

	public static void disableDebugScreen() {
		debugScreenEnabled = false;
	}

	public static synchronized String getDebugInfo() {
		final StringBuilder info = new StringBuilder("AATKit stand-in; debug screen: " + debugScreenEnabled
				+ "; test account: " + (configuration != null ? configuration.testModeAccountId : 0)
				+ "; consent set: " + (runtimeConfiguration != null && runtimeConfiguration.consent != null));
		for (int id = 0; id < placements.size(); id++) {
			final Placement p = placements.get(id);
			final Queue<Object> fed = fedAds.get(p.name);
			info.append("\n").append(id).append(": ").append(p.name).append(" (").append(p.size)
					.append(") ads left: ").append(fed == null ? 0 : fed.size()).append(", ad spaces: ").append(p.adSpaces);
		}
		return info.toString();
	}

	public static synchronized int createPlacement(String name, PlacementSize size) {
		placements.add(new Placement(name, size));
		return placements.size() - 1;
	}

	/**
	 * The stub ignores supportsMainImage, which AATKit uses to decide whether native ads come with
	 * a main image.
	 */
	public static int createNativeAdPlacement(String name, boolean supportsMainImage) {
		return createPlacement(name, PlacementSize.Native);
	}

	public static synchronized void startPlacementAutoReload(int placementId) {
		final Placement p = placements.get(placementId);
		if (p.autoReload)
			return;
		p.autoReload = true;
		autoReload(placementId);
	}

	private static void autoReload(int placementId) {
		if (!placements.get(placementId).autoReload)
			return;
		reloadPlacement(placementId, false);
		mainHandler.postDelayed(() -> autoReload(placementId), AUTO_RELOAD_MILLIS);
	}

	public static synchronized void stopPlacementAutoReload(int placementId) {
		placements.get(placementId).autoReload = false;
	}

	/** Starts loading the next ad of the placement; false if AATKit isn't initialised or the id is unknown. */
	public static synchronized boolean reloadPlacement(int placementId, boolean force) {
		if (configuration == null || placementId < 0 || placementId >= placements.size())
			return false;
		final Placement p = placements.get(placementId);
		final Queue<Object> fed = fedAds.get(p.name);
		final Object next = fed == null ? null : fed.poll();
		final Delegate delegate = configuration.delegate;
		if (next instanceof NativeAdData && p.size == PlacementSize.Native) {
			final NativeAdData ad = (NativeAdData) next;
			ad.markLoaded();
			p.loadedNativeAd = ad;
			mainHandler.post(() -> delegate.aatkitHaveAd(placementId));
		} else if (next instanceof AdConfig && p.size == PlacementSize.MultiSizeBanner) {
			final Activity activity = resumedActivity;
			final BannerPlacementLayout layout = new BannerPlacementLayout(
					activity != null ? activity : configuration.application, new Ad((AdConfig) next, activity));
			mainHandler.post(() -> delegate.aatkitHaveAdForPlacementWithBannerView(placementId, layout));
		} else {
			mainHandler.post(() -> delegate.aatkitNoAd(placementId));
		}
		return true;
	}

	public static synchronized void reportAdSpaceForPlacement(int placementId) {
		placements.get(placementId).adSpaces++;
	}

	/** The native ad the placement loaded last, handed out once. */
	public static synchronized NativeAdData getNativeAd(int placementId) {
		final Placement p = placements.get(placementId);
		final NativeAdData ad = p.loadedNativeAd;
		p.loadedNativeAd = null;
		return ad;
	}

	/**
	 * The stub ignores mainImageView and iconView, which AATKit registers to track the ad's image
	 * and icon.
	 */
	public static void attachNativeAdToLayout(NativeAdData ad, ViewGroup layout, View mainImageView, View iconView) {
		ad.attach(layout);
	}

	public static void detachNativeAdFromLayout(NativeAdData ad) {
		ad.attach(null);
	}

	public static AdNetwork getNativeAdNetwork(NativeAdData ad) {
		return ad.getNetwork();
	}

	public static boolean isNativeAdReady(NativeAdData ad) {
		return ad.isReady();
	}

	public static boolean isNativeAdExpired(NativeAdData ad) {
		return ad.isExpired();
	}

	public static String getNativeAdTitle(NativeAdData ad) {
		return ad.title;
	}

	public static String getNativeAdDescription(NativeAdData ad) {
		return ad.description;
	}

	public static String getNativeAdCallToAction(NativeAdData ad) {
		return ad.callToAction;
	}

	public static String getNativeAdImageUrl(NativeAdData ad) {
		return ad.imageUrl;
	}

	public static String getNativeAdIconUrl(NativeAdData ad) {
		return ad.iconUrl;
	}

	public static String getNativeAdAdvertiser(NativeAdData ad) {
		return ad.advertiser;
	}

	public static NativeAd.NativeAdRating getNativeAdRating(NativeAdData ad) {
		return ad.rating;
	}
}
