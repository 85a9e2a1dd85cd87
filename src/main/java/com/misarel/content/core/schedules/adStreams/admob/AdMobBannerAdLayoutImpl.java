/*
 * Supplies the layout implementation for AdMob banners: late init registers it for AdMobBannerAd,
 * each view wrapper it makes is a new AdMobBannerAdLayoutEntity, and the vignette opacity is fixed
 * rather than left open.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.init.InvokeOnInit;

final public class AdMobBannerAdLayoutImpl extends AdLayoutImpl.DefaultImpl<AdMobBannerAd, AdMobBannerAdLayoutEntity>
{
//<editor-fold desc="Implementation">

	@InvokeOnInit.Late
	private static void onInit() {
		AdLayoutImpl.AdSubclassBindings.registerImplClassFor(AdMobBannerAd.class, AdMobBannerAdLayoutImpl.class);
	}

//</editor-fold>

//<editor-fold desc="Layout">

	@Nullable
	@Override
	protected Float declareFixedVignetteOpacity() {
		// Halfway between 2/3 and 1 under the usual a + (b - a) * t reading of lerp, which gives
		// 5/6, about 0.83.
		return fp.lerp(2f/3f, 1f, 0.5f);
	}

	@Override
	public AdMobBannerAdLayoutEntity instantiateNewViewWrapper(IAdLayoutEnvironment env) {
		return new AdMobBannerAdLayoutEntity(env);
	}

//</editor-fold>
}
