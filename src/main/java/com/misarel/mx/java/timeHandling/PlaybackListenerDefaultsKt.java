/*
 * Static no-op counterparts of the IPlaybackListener defaults, each taking the listener as an
 * explicit first argument.
 */
package com.misarel.mx.java.timeHandling;

public final class PlaybackListenerDefaultsKt {

	public static void onPlaybackAdvanced(IPlaybackListener THIS, double currentPlaybackTime) {}
	public static void onPlaybackFinished(IPlaybackListener THIS) {}
	public static void onPlaybackPaused(IPlaybackListener THIS) {}
	public static void onPlaybackReset(IPlaybackListener THIS) {}
	public static void onPlaybackResumed(IPlaybackListener THIS) {}

}
