/*
 * Mutable settings for one CanvasFxAnimPlayer run; the player plays a clone and reads the fill
 * flags from that clone.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import com.misarel.mx.java.time.TimeSpan;

public final class CanvasFxAnimSpecs extends AbstractCloneable<CanvasFxAnimSpecs> {

	public boolean fillAfter;

	public boolean fillBefore;

	public String _displayName;

	/**
	 * Null means the animation runs until cleared; when set it must be positive or playNewAnim
	 * rejects it.
	 */
	public TimeSpan finiteDuration;

	public CanvasFxAnimDrawHandler drawHandler;

	/**
	 * Fired at a natural end and when clearCurrentAnim interrupts a playing animation; onCompleted
	 * fires only at the natural end.
	 */
	public Action onStopped;

	public Action onCompleted;

	public void _assertIsUsable ()
	{
		if (finiteDuration != null && !finiteDuration.isPositive()) {
			throw new AssertionFailureException("finiteDuration != null && !finiteDuration.isPositive()");
		}

		if (drawHandler == null) {
			throw new AssertionFailureException("drawHandler == null");
		}
	}

}
