/*
 * Extends the shared unified-native-ad layout entity with AdMob-specific debug output.
 * onComposeFullDebugInfo first lets the base class write its readings. It then appends one
 * labelled reading per SDK asset of the featured ad, followed by the video flag, AdChoices info,
 * mediation adapter, extras and the cached AdChoices view's class name.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.misarel.content.core.lockScreen.content.layout.util.AbstractUnifiedNativeAdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.dp;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.elements.primitive.Func1;

public final
class AdMobNativeAdLayoutEntity
		extends AbstractUnifiedNativeAdLayoutEntity<AdMobNativeAd>
{
	//region Constructors
	public
	AdMobNativeAdLayoutEntity(IAdLayoutEnvironment layoutEnvironment) {
		super(layoutEnvironment);
	}
	//endregion Constructors

	//region Methods: Protected
	@Override
	protected
	void onComposeFullDebugInfo(@NonNull AdMobNativeAd featuredAd, Action2<String, Object> appendOutputReading) {
		super.onComposeFullDebugInfo(featuredAd, appendOutputReading);

		UnifiedNativeAd featuredNativeAd = featuredAd.debugUtil_getNativeAd();

		// Appends the length to non-null text and passes null through as null. For example,
		// "Install" becomes "Install" followed by two tabs and "[char-count: 7]".
		Func1<String, String> stringDescriber =
				new Func1<String, String>() {
					@Override
					public
					String invoke(String text) {
						if(text == null) { return null; }

						return text + "\t\t[char-count: " + text.length() + "]";
					}
				};

		// Explains why no size is available, checking in order for a null image, a missing
		// drawable, a non-bitmap drawable and a missing bitmap. Otherwise it gives width x height;
		// for example, a 1200 by 628 bitmap yields "1200x628".
		Func1<NativeAd.Image, String> bitmapImageDescriber =
				new Func1<NativeAd.Image, String>() {
					@Override
					public
					String invoke(NativeAd.Image image) {
						if(image == null) { return "(null)"; }

						final Drawable drawable = image.getDrawable();
						if(drawable == null) { return "(no drawable)"; }

						if(!BitmapDrawable.class.isInstance(drawable)) {
							return "(drawable is not a bitmap)";
						}

						final Bitmap cachedBitmap = BitmapDrawable.class.cast(drawable).getBitmap();
						if(cachedBitmap == null) { return "(drawable has no bitmap)"; }

						return cachedBitmap.getWidth() + "x" + cachedBitmap.getHeight();

					}
				};

		appendOutputReading.invoke("featuredNativeAd.getHeadline()", stringDescriber.invoke(featuredNativeAd.getHeadline()));

		// A null list reports null. Otherwise the reading gives the count plus each image's
		// description, for example "# images: 1 -- image resolution(s): 1200x628".
		appendOutputReading
				.invoke("featuredNativeAd.getImages()",
						(featuredNativeAd.getImages() == null)
								? null
								: "# images: " + featuredNativeAd.getImages().size() + " -- image resolution(s): "
								 + IterableOps.elementsToStringSeparatedBy(
										 ", ",
										 featuredNativeAd.getImages(),
								bitmapImageDescriber
		));
		appendOutputReading.invoke("featuredNativeAd.getBody()", stringDescriber.invoke(featuredNativeAd.getBody()));
		// A null icon reports null rather than the describer's "(null)" text.
		appendOutputReading.invoke("featuredNativeAd.getIcon()", (featuredNativeAd.getIcon() == null) ? null : bitmapImageDescriber.invoke(featuredNativeAd.getIcon()));
		appendOutputReading.invoke("featuredNativeAd.getCallToAction()", stringDescriber.invoke(featuredNativeAd.getCallToAction()));
		appendOutputReading.invoke("featuredNativeAd.getAdvertiser()", stringDescriber.invoke(featuredNativeAd.getAdvertiser()));

		//getStarRating
		appendOutputReading
				.invoke(
						"featuredNativeAd.getStarRating()",
						(featuredNativeAd.getStarRating() == null)
								? null
								: (dp.toString(featuredNativeAd.getStarRating(), 1)));

		appendOutputReading.invoke("featuredNativeAd.getStore()", stringDescriber.invoke(featuredNativeAd.getStore()));
		appendOutputReading.invoke("featuredNativeAd.getPrice()", stringDescriber.invoke(featuredNativeAd.getPrice()));
		// Reads the wrapper's flag rather than the SDK ad, so it reflects only the video callbacks
		// seen so far.
		appendOutputReading.invoke("featuredNativeAd.isVideoAd()", featuredAd.isVideoAd());
		appendOutputReading
				.invoke("featuredNativeAd.getAdChoicesInfo()",
						(featuredNativeAd.getAdChoicesInfo() == null)
							? null
							: featuredNativeAd.getAdChoicesInfo()
				);

		appendOutputReading
				.invoke(
						"featuredNativeAd.getMediationAdapterClassName()",
						(featuredNativeAd.getMediationAdapterClassName() == null)
							? null
							: featuredNativeAd.getMediationAdapterClassName());

		appendOutputReading
				.invoke(
						"featuredNativeAd.getExtras()",
						(featuredNativeAd.getExtras() == null)
								? null
								: featuredNativeAd.getExtras());

		// Reports the canonical class name of the cached AdChoices view info kept by the base
		// class, or null when none is cached.
		appendOutputReading
				.invoke(
						"AdChoicesView-type",
						(this.debugUtil_getCachedAdChoicesViewInfo() == null)
							? null
							: this
								.debugUtil_getCachedAdChoicesViewInfo()
								.getClass()
								.getCanonicalName());
	}
	//endregion Methods: Protected
}
