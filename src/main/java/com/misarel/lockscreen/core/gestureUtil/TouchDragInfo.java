package com.misarel.lockscreen.core.gestureUtil;

import android.view.MotionEvent;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Immutable;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import com.misarel.mx.java.time.Timestamp;
import javax.vecmath.Vector2f;

/**
 * Instances are never changed after publication; withNewLastTouch works on a clone instead.
 */
@Immutable
public final class TouchDragInfo extends AbstractCloneable<TouchDragInfo> {
	
	////////////////////////////////////////////////////////////////
	////////// Instance Fields /////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	/**
	 * The touch event at the start of the drag.
	 * Guaranteed not to be <code>null</code>.
	 */
	private TouchInfo startTouch;
	/**
	 * The touch event before {@link #lastTouch} if there was progress since the start, or otherwise the same as {@link #lastTouch}.
	 * Guaranteed not to be <code>null</code>.
	 */
	private TouchInfo prevTouch;
	/**
	 * The touch event with the currently final state of the drag operation.
	 * Guaranteed not to be <code>null</code>.
	 */
	private TouchInfo lastTouch;
	
	////////////////////////////////////////////////////////////////
	////////// Constructors ////////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	public TouchDragInfo(final TouchInfo startTouch, final TouchInfo prevTouch, final TouchInfo lastTouch) {
		if(startTouch == null) throw new NullArgumentException("startTouch");
		if(prevTouch == null) throw new NullArgumentException("prevTouch");
		if(lastTouch == null) throw new NullArgumentException("lastTouch");
		this.startTouch = startTouch;
		this.prevTouch = prevTouch;
		this.lastTouch = lastTouch;
	}
	/**
	 * prevTouch shares startTouch, so the last delta equals the netto delta until the drag
	 * advances.
	 */
	public TouchDragInfo(final TouchInfo startAndPrevTouch, final TouchInfo lastTouch) {
		if(startAndPrevTouch == null) throw new NullArgumentException("startAndPrevTouch");
		if(lastTouch == null) throw new NullArgumentException("lastTouch");
		this.startTouch = startAndPrevTouch;
		this.prevTouch = this.startTouch;
		this.lastTouch = lastTouch;
	}
	public TouchDragInfo(final TouchInfo startAndPrevTouchInfo, final MotionEvent lastTouchEvent) {
		if(startAndPrevTouchInfo == null) throw new NullArgumentException("startAndPrevTouchInfo");
		if(lastTouchEvent == null) throw new NullArgumentException("lastTouchEvent");
		this.startTouch = startAndPrevTouchInfo;
		this.prevTouch = this.startTouch;
		this.lastTouch = new TouchInfo(lastTouchEvent);
	}
	public TouchDragInfo(final TouchInfo startTouchInfo, final TouchInfo prevTouchInfo, final MotionEvent lastTouchEvent) {
		if(startTouchInfo == null) throw new NullArgumentException("startTouchInfo");
		if(prevTouchInfo == null) throw new NullArgumentException("prevTouchInfo");
		if(lastTouchEvent == null) throw new NullArgumentException("lastTouchEvent");
		this.startTouch = startTouchInfo;
		this.prevTouch = prevTouchInfo;
		this.lastTouch = new TouchInfo(lastTouchEvent);
	}
	
	////////////////////////////////////////////////////////////////
	////////// Instance Methods ////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	/** Falls back to one frame at 60 Hz if both touches share the same timestamp, to avoid a division by zero. */
	private float getLastDuration() {
		// Compared at microsecond resolution, so touches closer than a microsecond count as
		// simultaneous and yield 1/60 s instead of dividing by zero.
		if(Timestamp.fromUnit(TimeUnit.SECONDS, this.lastTouch.getTimestamp()).equalsAtResolution(TimeUnit.MICROSECONDS, Timestamp.fromUnit(TimeUnit.SECONDS, this.prevTouch.getTimestamp()))) {
			return (1.0f / 60.0f);
		}
		// Seconds, since TouchInfo stores timestamps in seconds; e.g. 0.016 for events 16 ms
		// apart.
		return (float) (this.lastTouch.getTimestamp() - this.prevTouch.getTimestamp());
	}
	
	/** Applied to the clone; a touch with the same timestamp as the current last touch is ignored. */
	private void advanceLastTouch(final TouchInfo newTouch, final TouchDragInfo self) {
		final Timestamp ts = Timestamp.fromUnit(TimeUnit.SECONDS, this.lastTouch.getTimestamp());
		final Timestamp tsNew = Timestamp.fromUnit(TimeUnit.SECONDS, newTouch.getTimestamp());
		// Duplicate timestamps leave prevTouch intact, so the last velocity is not computed over a
		// zero interval.
		if(ts.equalsAtResolution(TimeUnit.MICROSECONDS, tsNew)) return;
		self.prevTouch = self.lastTouch;
		self.lastTouch = newTouch;
	}
	
	public float getDuration() {
		// Zero when the last touch shares the start timestamp, e.g. after fromSingle, so the netto
		// velocities then divide by zero (NaN or infinite).
		return (float) (this.lastTouch.getTimestamp() - this.startTouch.getTimestamp());
	}
	
	public float getLastDeltaX() {
		return (this.lastTouch.getRawPosX() - this.prevTouch.getRawPosX());
	}
	public float getLastDeltaY() {
		return (this.lastTouch.getRawPosY() - this.prevTouch.getRawPosY());
	}
	/** Note: This is always a non-negative value. */
	public float getLastSpeedX() {
		return Math.abs(this.getLastVelocityX());
	}
	/** Note: This is always a non-negative value. */
	public float getLastSpeedY() {
		return Math.abs(this.getLastVelocityY());
	}
	public TouchInfo getLastTouch() {
		return this.lastTouch;
	}
	public float getLastVelocityX() {
		// Pixels per second; e.g. a 10 px move over 0.02 s gives 500.
		return (this.getLastDeltaX() / this.getLastDuration());
	}
	public float getLastVelocityY() {
		return (this.getLastDeltaY() / this.getLastDuration());
	}
	
	public Vector2f getNettoDelta() {
		return new Vector2f(this.getNettoDeltaX(), this.getNettoDeltaY());
	}
	public float getNettoDeltaX() {
		return (this.lastTouch.getRawPosX() - this.startTouch.getRawPosX());
	}
	public float getNettoDeltaY() {
		return (this.lastTouch.getRawPosY() - this.startTouch.getRawPosY());
	}
	public float getNettoDist() {
		// Euclidean length of the start-to-last displacement; e.g. deltas of 3 and 4 give 5.
		return this.getNettoDelta().length();
	}
	/** Note: This is always a non-negative value. */
	public float getNettoDistX() {
		return Math.abs(this.getNettoDeltaX());
	}
	/** Note: This is always a non-negative value. */
	public float getNettoDistY() {
		return Math.abs(this.getNettoDeltaY());
	}
	
	public float getNettoSpeed() {
		// Magnitude of the averaged velocity from start to last touch, not the recent speed.
		return this.getNettoVelocity().length();
	}
	/** Note: This is always a non-negative value. */
	public float getNettoSpeedX() {
		// Note: If we omit the modulo and were to use the signed netto velocity as returned from #getNettoVelocityX,
		// a linear drag-operation in negative X-direction would map to a negative value.
		return Math.abs(this.getNettoVelocityX());
	}
	/** Note: This is always a non-negative value. */
	public float getNettoSpeedY() {
		// Note: If we omit the modulo and were to use the signed netto velocity as returned from #getNettoVelocityY,
		// a linear drag-operation in negative Y-direction would map to a negative value.
		return Math.abs(this.getNettoVelocityY());
	}
	
	public Vector2f getNettoVelocity() {
		return new Vector2f(this.getNettoVelocityX(), this.getNettoVelocityY());
	}
	/** Note: Mapped to netto displacement over the current duration of the drag-operation, not just the last delta. */
	public float getNettoVelocityX() {
		// Averaged over the whole drag; e.g. 300 px in 0.5 s gives 600 regardless of the path
		// between.
		return (this.getNettoDeltaX() / this.getDuration());
	}
	/** Note: Mapped to netto displacement over the current duration of the drag-operation, not just the last delta. */
	public float getNettoVelocityY() {
		return (this.getNettoDeltaY() / this.getDuration());
	}
	
	public TouchInfo getStartTouch() {
		return this.startTouch;
	}
	
	public TouchDragInfo withNewLastTouch(final TouchInfo newTouch) {
		// The lambda runs on the clone d; the receiver stays unchanged and is returned unaffected.
		return this.cloneAndModify(d -> {
			this.advanceLastTouch(newTouch, d);
		});
	}
	public TouchDragInfo withNewLastTouch(final MotionEvent touchEvent) {
		return this.withNewLastTouch(new TouchInfo(touchEvent));
	}
	
	////////////////////////////////////////////////////////////////
	////////// Static Methods //////////////////////////////////////
	////////////////////////////////////////////////////////////////
	
	public static TouchDragInfo fromSingle(TouchInfo startPrevAndLastTouchInfo) {
		if(startPrevAndLastTouchInfo == null) throw new NullArgumentException("startAndLastTouchInfo");
		// All three touches are the same, so every delta is zero and getDuration is zero.
		return new TouchDragInfo(startPrevAndLastTouchInfo, startPrevAndLastTouchInfo, startPrevAndLastTouchInfo);
	}
	public static TouchDragInfo fromSingle(MotionEvent startPrevAndLastTouchEvent) {
		if(startPrevAndLastTouchEvent == null) throw new NullArgumentException("startAndLastTouchEvent");
		return fromSingle(new TouchInfo(startPrevAndLastTouchEvent));
	}
	
}
