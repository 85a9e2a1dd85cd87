/*
 * Pause, reset and resume controls; restarting resets, then resumes.
 */
package com.misarel.mx.java.timeHandling;

public interface IPlayable {

	void pausePlayback();
	void resetPlayback();
	void resumePlayback();

	default void restartPlayback() {
		resetPlayback();
		resumePlayback();
	}

}
