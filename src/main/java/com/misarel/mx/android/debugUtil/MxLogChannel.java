/*
 * Holds one shared LogChannel instance, BACKGROUND_PROCESSES, and cannot be instantiated.
 */
package com.misarel.mx.android.debugUtil;

import com.misarel.mx.java.LogChannel;

public final class MxLogChannel
{
	public static final LogChannel BACKGROUND_PROCESSES = new LogChannel();

	private MxLogChannel() {
		//NOOP
	}
}
