/*
 * Captures a stream and a payload so that, when invoke() runs later, the stream's
 * onAdDownloadEnded is called with that same payload object.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.elements.primitive.Action;

final public class AddapptrAdStreamDispatchAction implements Action
{
//<editor-fold desc="Implementation">

	public final AbstractAddapptrAdStream stream;
	public final Object payload;

	public AddapptrAdStreamDispatchAction(AbstractAddapptrAdStream stream, Object payload) {
		this.stream = stream;
		this.payload = payload;
	}

	@Override
	public void invoke() {
		stream.onAdDownloadEnded(payload);
	}

//</editor-fold>
}
