package com.misarel.mx.java.timeHandling;

public final class PlaybackListenerDefaultsKt {

	/**
	 * Empty bodies matching the listener's default methods, so calling them does nothing.
	 */
	public static void $default$onPlaybackAdvanced(IPlaybackListener THIS, double currentPlaybackTime) {}
	public static void $default$onPlaybackFinished(IPlaybackListener THIS) {}
	public static void $default$onPlaybackPaused(IPlaybackListener THIS) {}
	public static void $default$onPlaybackReset(IPlaybackListener THIS) {}
	public static void $default$onPlaybackResumed(IPlaybackListener THIS) {}

}
