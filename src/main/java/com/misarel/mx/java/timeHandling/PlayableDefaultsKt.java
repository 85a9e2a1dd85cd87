/*
 * Static form of restartPlayback on a given playable: reset, then resume.
 */
package com.misarel.mx.java.timeHandling;

public final class PlayableDefaultsKt {

	public static void restartPlayback(IPlayable THIS) {
		THIS.resetPlayback();
		THIS.resumePlayback();
	}

}
