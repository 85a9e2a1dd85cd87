/*
 * Base for items painted by a CanvasFxView. invalidate() marks a redraw as pending and raises
 * Invalidated once, and the view turns that into its own invalidation. The view's draw pass then
 * calls handleDraw, which clears the mark and paints.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import android.graphics.Canvas;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.CallbackAssignmentListener;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;

public abstract class CanvasFxDrawer<TSelf extends CanvasFxDrawer> {

	private boolean isRedrawPending;

	private boolean onlyDrawIfInvalidated;

	/**
	 * A callback added while a redraw is already pending is run at once, so a view attaching to an
	 * already-invalidated drawer still schedules a redraw.
	 */
	private final ActionEvent onInvalidated = new ActionEvent().setInstanceNamespace(CanvasFxDrawer.class)
			.setDisplayName("Invalidated").disableLogger()
			.setCallbackAssignmentListener(new CallbackAssignmentListener<Action>() {
				@Override
				protected void onAfterAddedSingle (final Action arg)
				{
					if (isRedrawPending) {
						arg.invoke();
					}
				}
			});

	final IActionEvent Invalidated = onInvalidated;

	protected abstract void onDraw (Canvas canvas);

	void handleDraw (final Canvas canvas)
	{
		// By default the drawer paints on every view pass; after onlyDrawIfInvalidated() it skips
		// passes that have no pending invalidation.
		if (onlyDrawIfInvalidated) {
			if (!isRedrawPending) {
				return;
			}
		}
		
		isRedrawPending = false;

		onDraw(canvas);
	}

	public void invalidate ()
	{
		// Repeated calls before the next draw raise the event only once.
		if (isRedrawPending) {
			return;
		}

		isRedrawPending = true;

		onInvalidated.invoke();
	}

	public TSelf onlyDrawIfInvalidated ()
	{
		onlyDrawIfInvalidated = true;
		return (TSelf) this;
	}

	public static CanvasFxDrawer newFromDrawHandler (final Action1<Canvas> arg)
	{
		if (arg == null) {
			throw new NullArgumentException("arg");
		}

		return new CanvasFxDrawer() {
			@Override
			protected void onDraw (final Canvas canvas)
			{
				arg.invoke(canvas);
			}
		};
	}

}
