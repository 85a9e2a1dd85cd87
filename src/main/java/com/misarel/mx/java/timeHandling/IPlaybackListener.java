/*
 * Optional playback notifications; each defaults to nothing, so implementers override only what
 * they need.
 */
package com.misarel.mx.java.timeHandling;

public interface IPlaybackListener {

	default void onPlaybackAdvanced(double currentPlaybackTime) {}
	default void onPlaybackFinished() {}
	default void onPlaybackPaused() {}
	default void onPlaybackReset() {}
	default void onPlaybackResumed() {}

}
