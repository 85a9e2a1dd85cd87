/*
 * Registered on a scope's destroyed event by addScopedAtDepth; it detaches its entry from the view
 * and postpones the removal while a draw pass is running.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import com.misarel.mx.java.elements.primitive.Action;

public final class ScopeEndDetachAction implements Action {

	public final CanvasFxView view;

	public final CanvasFxView.CanvasDrawerEntry entry;

	public ScopeEndDetachAction (final CanvasFxView view, final CanvasFxView.CanvasDrawerEntry entry) {

		this.view = view;
		this.entry = entry;
	}

	@Override
	public final void invoke ()
	{
		view.detachEntryOnScopeEnd(entry);
	}

}
