/*
 * Plays a ValueAnimationTrack through a time cursor. The cursor starts at the track's first key
 * frame time, moves by caller-supplied deltas and is sampled with the track's evaluate.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.exceptions.NullArgumentException;

public final class Animator {

	private float tCurrent;
	private final ValueAnimationTrack track;


	public Animator(ValueAnimationTrack track) {
		if (track == null)
			throw new NullArgumentException("track");

		this.track = track;
		resetPlaybackTime();
	}


	public void advancePlaybackTime(float tDelta) {
		// The time is not clamped here; evaluate clamps it when sampling.
		tCurrent += tDelta;
	}

	public float computeCurrentTrackValue() {
		return track.evaluate(tCurrent);
	}

	public float getCurrentPlaybackTime() {
		return tCurrent;
	}
	public float getTrackDuration() {
		return track.KeyFrameTimeSpan;
	}

	public void resetPlaybackTime() {
		tCurrent = track.FirstKeyFrameTime;
	}

}
