/*
 * Tracks AdMob SDK startup: late init calls MobileAds.initialize with the application and the
 * app's AdMob ID, then sets a static flag that _assertIsInitialized checks before streams are
 * built.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import com.google.android.gms.ads.MobileAds;
import com.misarel.mx.java.exceptions.NotFullyInitializedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.api.Sdk;

/*package*/ final class AdMobIntegrator
{
//<editor-fold desc="Public API">

	public static void _assertIsInitialized()
	{
		if( !sdkReady ) {
			throw new NotFullyInitializedException("AdMob SDK not initialized");
		}
	}

//</editor-fold>

//<editor-fold desc="Implementation">

	private AdMobIntegrator() { /* nop */ }

	/**
	 * Starts false and is set only after initialize returns, so an exception there leaves it false
	 * and every later assertion throws.
	 */
	private static boolean sdkReady;

	@SuppressWarnings("mx:unstable-fully-initialized-state")
	@InvokeOnInit.Late(enabled = true)
	private static void onInit()
	{
		MobileAds.initialize(Sdk.env().getApplication(), Sdk.env().getAppInfo().getAdMobId());
		AdMobIntegrator.sdkReady = true;
	}

//</editor-fold>
}
