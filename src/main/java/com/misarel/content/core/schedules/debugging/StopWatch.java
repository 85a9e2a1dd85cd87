/*
 * Logs elapsed times at info level under the class name: reset starts a run, lap reports time
 * since the last lap or reset and then advances the split, and stop and total report time since
 * reset without changing any state.
 */
package com.misarel.content.core.schedules.debugging;

import android.util.Log;

public class StopWatch {
	private String name;
	private long splitTime;
	private long startTime;

	public StopWatch(String name) {
		reset(name);
	}

	private String toString(String message, long total) {
		double timeDelta = total / 1000.0;
		return String.format("%-50s: %9.2f ms", message, timeDelta);
	}

	public void lap(String name) {
		long end = System.nanoTime();
		// Nanoseconds divided by 1000 give microseconds, which toString turns into milliseconds:
		// 2,500,000 ns becomes 2500 and prints as 2.50 ms.
		Log.i(getClass().getSimpleName(), toString(this.name + "/" + name, (end - splitTime) / 1000));
		splitTime = end;
	}

	public void reset(String name) {
		this.name = name;
		Log.i(getClass().getSimpleName(), String.format("%-50s: === START ===", name));
		startTime = splitTime = System.nanoTime();
	}

	public void stop(String name) {
		long end = System.nanoTime();
		Log.i(getClass().getSimpleName(), toString(this.name + "/" + name, (end - startTime) / 1000) + " === TOTAL ===");
	}

	public void total(String name) {
		long end = System.nanoTime();
		Log.i(getClass().getSimpleName(), toString(this.name + "/" + name + "; Total", (end - startTime) / 1000));
	}
}
