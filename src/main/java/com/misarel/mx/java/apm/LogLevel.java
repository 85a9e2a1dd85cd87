/*
 * Log levels ordered by id, where a larger id is more verbose. A process-wide current level and
 * sampling rate are shared by all callers, and mustLog consults both. When the current level is
 * one flagged as sampled (INFO through FATAL), eligible messages are thinned out at random.
 */
package com.misarel.mx.java.apm;

import androidx.annotation.NonNull;

import java.security.SecureRandom;
import java.util.Random;

public enum LogLevel {

	ALL(Integer.MAX_VALUE, false),
	TRACE(600, false),
	DEBUG(500, false),
	INFO(400, true),
	WARN(300, true),
	ERROR(200, true),
	FATAL(100, true),
	OFF(0, false);

	/**
	 * A rate of N lets about one in N eligible messages through when sampling applies.
	 */
	public static final int DEFAULT_SAMPLING_RATE = 100;
	public static final LogLevel DEFAULT_LOG_LEVEL = ERROR;
	private static final Random random = new SecureRandom();
	private static int samplingRate = DEFAULT_SAMPLING_RATE;
	private static LogLevel loggingLevel = DEFAULT_LOG_LEVEL;
	private final int id;
	private final boolean sampled;

	LogLevel(int id, boolean sampled) {
		this.id = id;
		this.sampled = sampled;
	}

	public static LogLevel currentLogLevel() {
		return loggingLevel;
	}

	/**
	 * Unknown ids fall back to ERROR rather than failing.
	 */
	public static LogLevel get(int id) {
		for (LogLevel element : LogLevel.values()) {
			if (element.id == id) {
				return element;
			}
		}
		return DEFAULT_LOG_LEVEL;
	}

	public static boolean mustLog(LogLevel level) {
		if (loggingLevel == OFF || level == OFF) {
			return false;
		}
		if (loggingLevel == ALL || level == ALL) {
			return true;
		}

		// This null check runs after the OFF and ALL checks, so a null level counts as ERROR only
		// for the id comparison.
		if (level == null) {
			level = DEFAULT_LOG_LEVEL;
		}
		// Worked case: with current level WARN (300) and a message at INFO (400), 300 < 400, so
		// the message is dropped.
		if (loggingLevel.id < level.id) {
			return false;
		}
		// Worked case: with current level INFO and rate 100, a WARN message passes about once in
		// 100 calls. FATAL always passes. A current level that is not sampled, such as DEBUG,
		// skips sampling entirely.
		return !loggingLevel.sampled || samplingRate == 1 || level == FATAL || random.nextInt(samplingRate) == 0;
	}

	public static void setLoggingLevel(LogLevel newLevel) {
		LogLevel.loggingLevel = newLevel == null ? DEFAULT_LOG_LEVEL : newLevel;
	}

	public static void setSamplingRate(Integer rate) {
		LogLevel.samplingRate = rate == null ? DEFAULT_SAMPLING_RATE : rate;
	}

	/**
	 * Unlike mustLog, this applies no sampling. An OFF receiver allows nothing; any other receiver
	 * compares ids only, so DEBUG.isLoggable(INFO) is true because 500 >= 400.
	 */
	public boolean isLoggable(@NonNull LogLevel other) {
		if (this == OFF) {
			return false;
		}
		return this.id >= other.id;
	}
}
