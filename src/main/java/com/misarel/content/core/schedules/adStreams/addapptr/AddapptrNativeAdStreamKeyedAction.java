/*
 * Captures a native ad stream, a payload and a key so that invoke() can later call the stream's
 * onDownloadEnded with both the payload and the key.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.elements.primitive.Action;

final public class AddapptrNativeAdStreamKeyedAction implements Action
{
//<editor-fold desc="Implementation">

	public final AddapptrNativeAdStream stream;
	public final Object payload;
	public final String key;

	public AddapptrNativeAdStreamKeyedAction(AddapptrNativeAdStream adStream, Object payload, String key) {
		this.stream = adStream;
		this.payload = payload;
		this.key = key;
	}

	@Override
	public void invoke() {
		stream.onDownloadEnded(payload, key);
	}

//</editor-fold>
}
