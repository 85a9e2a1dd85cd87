/*
 * Defers queuing of a go-signal handler: the placement ID and handler are fixed at construction,
 * and invoke() passes both to AddapptrAdDownloadQueue.enqueueGoSignalHandler when the action runs.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.elements.primitive.Action;

final public class AddapptrAdDownloadQueueEnqueueAction implements Action
{
	public final int placementId;
	public final AddapptrAdDownloadQueue.IGoSignalHandler handler;

	public AddapptrAdDownloadQueueEnqueueAction(int placementId, AddapptrAdDownloadQueue.IGoSignalHandler handler) {
		this.placementId = placementId;
		this.handler = handler;
	}

	@Override
	public void invoke()
	{
		AddapptrAdDownloadQueue.enqueueGoSignalHandler(placementId, handler);
	}
}
