/*
 * Captures a native ad stream and a payload so that invoke() can later call the stream's
 * onDownloadStarted with that payload.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.elements.primitive.Action;

final public class AddapptrNativeAdStreamAction implements Action
{
//<editor-fold desc="Implementation">

	public final AddapptrNativeAdStream stream;
	public final Object payload;

	public AddapptrNativeAdStreamAction(AddapptrNativeAdStream adStream, Object payload) {
		this.stream = adStream;
		this.payload = payload;
	}

	@Override
	public void invoke() {
		stream.onDownloadStarted(payload);
	}

//</editor-fold>
}
