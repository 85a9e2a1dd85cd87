/*
 * At late init, registers one shared instance with the ad-layout bindings for AdMobNativeAd. That
 * instance creates a fresh AdMobNativeAdLayoutEntity for each layout environment it is asked to
 * wrap.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import com.misarel.content.core.lockScreen.content.layout.util.AbstractUnifiedNativeAdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.init.InvokeOnInit;

final
class AdMobNativeAdLayoutImpl
		extends AbstractUnifiedNativeAdLayoutImpl<AdMobNativeAd, AdMobNativeAdLayoutEntity>
{
	//region Methods: Static[Init]
	@InvokeOnInit.Late
	private static
	void onInit() {
		AdLayoutImpl.AdSubclassBindings.registerImplInstanceFor(AdMobNativeAd.class, new AdMobNativeAdLayoutImpl());
	}
	//endregion Methods: Static[Init]

	//region Methods: Public
	@Override
	public
	AdMobNativeAdLayoutEntity instantiateNewViewWrapper(IAdLayoutEnvironment layoutEnvironment) {
		return new AdMobNativeAdLayoutEntity(layoutEnvironment);
	}
	//endregion Methods: Public
}
