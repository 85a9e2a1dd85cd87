package com.misarel.mx.java.timeHandling;

public final class PlayableDefaultsKt {

	/**
	 * Same order as IPlayable.restartPlayback: reset, then resume.
	 */
	public static void $default$restartPlayback(IPlayable THIS) {
		THIS.resetPlayback();
		THIS.resumePlayback();
	}

}
