/*
 * Queued by the scope-end detach path during a draw pass; invoked after painting, it removes its
 * entry from the view's persistent draw order.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import com.misarel.mx.java.elements.primitive.Action;

public final class RemoveEntryDirectAction implements Action {

	public final CanvasFxView view;

	public final CanvasFxView.CanvasDrawerEntry entry;

	public RemoveEntryDirectAction (final CanvasFxView view, final CanvasFxView.CanvasDrawerEntry entry) {

		this.view = view;
		this.entry = entry;
	}

	@Override
	public final void invoke ()
	{
		view.removeEntryDirect(entry);
	}

}
