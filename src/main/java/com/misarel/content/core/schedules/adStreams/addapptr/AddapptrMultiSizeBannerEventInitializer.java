/*
 * Adapts a banner ad to the Initializer callback shape: each onInitialize call hands the received
 * GenericMessageEvent to the bound ad's applyDisposalFinalizedEvent.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

final public class AddapptrMultiSizeBannerEventInitializer implements Initializer<GenericMessageEvent>
{
//<editor-fold desc="Implementation">

	public final AddapptrMultiSizeBannerAd ad;

	public AddapptrMultiSizeBannerEventInitializer(AddapptrMultiSizeBannerAd ad) {
		this.ad = ad;
	}

	@Override
	public void onInitialize(GenericMessageEvent args) {
		ad.applyDisposalFinalizedEvent(args);
	}

//</editor-fold>
}
