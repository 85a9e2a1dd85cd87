/*
 * Binds a banner and a fixed key to an Initializer, so that every onInitialize call forwards the
 * key together with the received GenericMessageEvent to the banner's applyDisposalInitiatedEvent.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

final public class AddapptrMultiSizeBannerKeyedEventInitializer implements Initializer<GenericMessageEvent>
{
//<editor-fold desc="Implementation">

	public final AddapptrMultiSizeBannerAd banner;
	public final String key;

	public AddapptrMultiSizeBannerKeyedEventInitializer(AddapptrMultiSizeBannerAd banner, String key) {
		this.banner = banner;
		this.key = key;
	}

	@Override
	public void onInitialize(GenericMessageEvent args) {
		this.banner.applyDisposalInitiatedEvent(key, args);
	}

//</editor-fold>
}
