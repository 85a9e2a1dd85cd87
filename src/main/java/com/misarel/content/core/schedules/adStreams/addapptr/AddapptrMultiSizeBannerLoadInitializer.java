/*
 * Wraps a banner as an Initializer of GenericMessageEvent; each onInitialize call forwards the
 * received event to the banner's applyUsageImminentEvent, so the banner reacts whenever the
 * initializer is run.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

final public class AddapptrMultiSizeBannerLoadInitializer implements Initializer<GenericMessageEvent>
{
//<editor-fold desc="Implementation">

	public final AddapptrMultiSizeBannerAd banner;

	public AddapptrMultiSizeBannerLoadInitializer(AddapptrMultiSizeBannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void onInitialize(GenericMessageEvent args) {
		this.banner.applyUsageImminentEvent(args);
	}

//</editor-fold>
}
