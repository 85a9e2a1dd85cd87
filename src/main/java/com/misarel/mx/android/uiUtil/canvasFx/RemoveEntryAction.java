/*
 * Queued by CanvasFxView while a draw pass runs; invoked after painting, it removes its entry from
 * drawOrder at once.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import com.misarel.mx.java.elements.primitive.Action;

public final class RemoveEntryAction implements Action {

	public final CanvasFxView view;

	public final CanvasFxView.CanvasDrawerEntry entry;

	public RemoveEntryAction (final CanvasFxView view, final CanvasFxView.CanvasDrawerEntry entry) {

		this.view = view;
		this.entry = entry;
	}

	@Override
	public final void invoke ()
	{
		view.removeEntry(entry);
	}

}
