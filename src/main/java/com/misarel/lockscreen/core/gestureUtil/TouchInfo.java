/*
 * Immutable snapshot of one touch event, holding its event time in seconds and its raw screen
 * position, both read once from a MotionEvent. TouchDragInfo subtracts these values between
 * touches to derive drag deltas, durations and velocities.
 */
package com.misarel.lockscreen.core.gestureUtil;

import android.view.MotionEvent;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Immutable;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import javax.vecmath.Vector2f;

@Immutable
public final class TouchInfo extends AbstractCloneable<TouchInfo> {
	
	////////////////////////////////////////////////////////////////
	////////// Instance Fields /////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	/**
	 * The timestamp of the move event as read using {@link MotionEvent#getEventTime()}, converted
	 * from milliseconds to seconds.
	 */
	private double timestamp = 0.0;
	/**
	 * These zero defaults are always overwritten, because the only constructor assigns both
	 * coordinates.
	 */
	private float rawPosX = 0.0f, rawPosY = 0.0f;
	
	////////////////////////////////////////////////////////////////
	////////// Constructors ////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	public TouchInfo(final MotionEvent motionEvent) {
		if(motionEvent == null) throw new NullArgumentException("motionEvent");
		// Event time arrives in milliseconds. For example, 1500 ms is stored as 1.5, so drag
		// velocities in TouchDragInfo come out in pixels per second.
		this.timestamp = TimeUnit.MILLISECONDS.toSecondsDouble(motionEvent.getEventTime());
		// Raw coordinates are relative to the screen rather than the view, so positions stay
		// comparable even if the view moves during a drag.
		this.rawPosX = motionEvent.getRawX();
		this.rawPosY = motionEvent.getRawY();
	}
	
	////////////////////////////////////////////////////////////////
	////////// Instance Methods ////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	public Vector2f getRawPos() {
		// A new vector is built on each call, so a caller can change it without affecting this
		// snapshot.
		return new Vector2f(this.rawPosX, this.rawPosY);
	}
	public float getRawPosX() {
		return this.rawPosX;
	}
	public float getRawPosY() {
		return this.rawPosY;
	}
	
	public double getTimestamp() {
		return this.timestamp;
	}
	
}
