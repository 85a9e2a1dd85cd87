/*
 * Captures a stream and a payload so that invoke() can later call the stream's onAdDownloadStarted
 * with that payload; the constructor's ad argument becomes the stream field.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.elements.primitive.Action;

final public class AddapptrAdStreamHandlerAction implements Action
{
//<editor-fold desc="Implementation">

	public final AbstractAddapptrAdStream stream;
	public final Object payload;

	public AddapptrAdStreamHandlerAction(AbstractAddapptrAdStream ad, Object payload) {
		this.stream = ad;
		this.payload = payload;
	}

	@Override
	public void invoke() {
		stream.onAdDownloadStarted(payload);
	}

//</editor-fold>
}
