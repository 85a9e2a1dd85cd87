/*
 * Action handed out by the deprecated addAtDepth; invoking it detaches its entry from the view, or
 * queues the detach until after the current draw pass if one is running.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import com.misarel.mx.java.elements.primitive.Action;

public final class DetachEntryAction implements Action {

	public final CanvasFxView view;

	public final CanvasFxView.CanvasDrawerEntry entry;

	public DetachEntryAction (final CanvasFxView view, final CanvasFxView.CanvasDrawerEntry entry) {

		this.view = view;
		this.entry = entry;
	}

	@Override
	public final void invoke ()
	{
		view.detachEntry(entry);
	}

}
