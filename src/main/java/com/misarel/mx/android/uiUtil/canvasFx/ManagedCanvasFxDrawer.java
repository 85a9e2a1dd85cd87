/*
 * A scope-owned drawer that registers an internal CanvasFxDrawer with a view at the given depth (0
 * by default) and removes it when the scope is destroyed. Subclasses implement onDraw and call
 * invalidate to request a repaint.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import android.graphics.Canvas;

import com.misarel.mx.java.Property;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

public abstract class ManagedCanvasFxDrawer extends ScopeObject {

	private static final int DEFAULT_DEPTH = 0;

	private final CanvasFxDrawer internalDrawer = new CanvasFxDrawer() {
		@Override
		protected void onDraw (final Canvas canvas)
		{
			ManagedCanvasFxDrawer.this.onDraw(canvas);
		}
	};

	protected abstract void onDraw (Canvas canvas);

	public final void invalidate ()
	{
		internalDrawer.invalidate();
	}

	public ManagedCanvasFxDrawer (final IScopeHolder parent, final CanvasFxView drawView) {

		this(parent, drawView, DEFAULT_DEPTH);
	}

	public ManagedCanvasFxDrawer (final IScopeHolder parent, final CanvasFxView drawView, final int depth) {

		super(parent);

		// addAtDepth fills this with the entry's detach action, and the destroyed callback invokes
		// it; the removal is deferred if a draw pass is running.
		final Property removeDrawerFromView = Property.newNullable();

		drawView.addAtDepth(internalDrawer, depth, removeDrawerFromView);

		getOnDestroyedEvent().addCallback(new Action() {

			@Override
			public void invoke ()
			{
				((Action) removeDrawerFromView.get()).invoke();
			}

		});
	}

}
