package com.misarel.content.core.schedules.adStreams.addapptr;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Resources downloaded over the internet which are essential to produce a presentable [Addapptr]
 * Native [Ad].
 */
@SuppressWarnings("WeakerAccess")
public final class AddapptrNativeAdAssets {
	/**
	 * IconBitmap may be null when the ad has no icon URL; ImageBitmap comes from the required main
	 * image.
	 */
	public final Bitmap IconBitmap, ImageBitmap;
	
	public AddapptrNativeAdAssets(@Nullable Bitmap iconBitmap, Bitmap imageBitmap) {
		IconBitmap = iconBitmap;
		ImageBitmap = imageBitmap;
	}
}
