/*
 * Keeps a persisted offset, local clock minus server clock, and serves corrected time by
 * subtracting it. setServerTime sets the offset from a server timestamp. A registered
 * ACTION_TIME_CHANGED receiver adjusts it by the size of each manual clock jump. getCurrentTime
 * bundles wall time, a derived timezone, the offset and nanoTime.
 */
package com.misarel.sdk.core.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.misarel.mx.android.serializationUtil.PersistentLong;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkTime;

import java.util.TimeZone;

public class ServerTime {
	private final PersistentLong pTimeOffsetMillis = PersistentLong
			.constructNew()
			.setFile(Sdk.env().getMainPrefs())
			.setKey("com.misarel.android.schedules.background.ServerTime.pTimeOffsetMillis")
			.setNonNull()
			.setInitialValue(0L);
	/**
	 * Wall-clock and monotonic readings are taken together; comparing how far each moved later
	 * isolates a manual change of the system clock.
	 */
	private long lastLocalTimeMillis = System.currentTimeMillis();
	private long lastLocalNanoTimeMillis = System.nanoTime() / 1000000;
	private boolean inSync = false;

	private static ServerTime singleton;

	public synchronized static ServerTime get() {
		if(singleton == null)
			singleton = new ServerTime();
		return singleton;
	}

	public ServerTime() {
		final Context androidContext = Sdk.env().getApplication();
		BroadcastReceiver br = new BroadcastReceiver() {
			@Override public void onReceive(final Context context, final Intent intent) {
				onOsTimeChanged();
			};
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		androidContext.registerReceiver(br, filter);
	}

	/**
	 * newOffset is the old offset plus how far the wall clock moved beyond the monotonic clock.
	 * For example, setting the clock 60 s ahead, 10 s after the last reading, moves the wall clock
	 * 70 s and the monotonic clock 10 s, adding 60000.
	 */
	private void onOsTimeChanged() {
		long localTimeMillis = System.currentTimeMillis();
		long timeElapsedBetweenReadsMillis = lastLocalTimeMillis - localTimeMillis;
		long updatedNanoTimeMillis = System.nanoTime() / 1000000;

		long nanoTimeElapsedBetweenReadsMillis = lastLocalNanoTimeMillis - updatedNanoTimeMillis;
		long newTimeOffsetMillis = pTimeOffsetMillis.get() + nanoTimeElapsedBetweenReadsMillis - timeElapsedBetweenReadsMillis;
		// The offset is kept only after a server sync and when it exceeds 15 s; otherwise it is
		// reset to 0.
		if(inSync && (java.lang.Math.abs(newTimeOffsetMillis) > 15 * 1000)) {
			pTimeOffsetMillis.set(newTimeOffsetMillis);
		} else
			pTimeOffsetMillis.set(0L);

		lastLocalTimeMillis = localTimeMillis;
		lastLocalNanoTimeMillis = updatedNanoTimeMillis;
	}

	/**
	 * Takes the OS zone offset at server time, adds the clock offset, keeps it within a day and
	 * rounds it to 15 minutes. For example, +2 h plus a 7 min offset is 7620000, which rounds to
	 * 7200000.
	 */
	private long timeZoneMillis() {

		long timeMillis = System.currentTimeMillis();
		long osTimezoneOffsetMillis = TimeZone.getDefault().getOffset(timeMillis - pTimeOffsetMillis.get());

		long serverTimezoneOffsetMillis = osTimezoneOffsetMillis + pTimeOffsetMillis.get();

		// round to the nearest quarter hour
		long timezoneOffsetMillis = serverTimezoneOffsetMillis % (24 * 60 * 60 * 1000);
		timezoneOffsetMillis = Math.round(timezoneOffsetMillis / (15.0 * 60 * 1000)) * (15 * 60 * 1000);

		// Large results are folded back one day, so 13 h while the OS offset is 1 h becomes -11 h.
		if(timezoneOffsetMillis > 14 * 60 * 60 * 1000
		|| timezoneOffsetMillis >= 12 * 60 * 60 * 1000 && osTimezoneOffsetMillis < (9L * 60L * 60L * 1000L)) {
			timezoneOffsetMillis -= 24 * 60 * 60 * 1000;
		}
		return timezoneOffsetMillis;
	}

	public synchronized long currentTimeMillis() {
		return System.currentTimeMillis() - pTimeOffsetMillis.get();
	}      // Now

	public synchronized SdkTime getCurrentTime() {
		return new com.misarel.sdk.api.SdkTime(
				System.currentTimeMillis(),
				timeZoneMillis(),
				offsetMillis(),
				System.nanoTime());
	}

	public synchronized Long offsetMillis() {
		return pTimeOffsetMillis.get();
	}

	/**
	 * The server time plus 500 ms is compared with corrected local time, and the offset is reset
	 * only beyond 30 s. For example, local 1000000 with server 950000 gives 950500, a difference
	 * of 49500, so the offset becomes 49500.
	 */
	public synchronized void setServerTime(long currentUnix) {
		final long defaultError = 500;
		final long linesUp = currentUnix + defaultError;

		long localTimeMillis = System.currentTimeMillis();
		long updatedNanoTimeMillis = System.nanoTime() / 1000000;
		if(java.lang.Math.abs(localTimeMillis - pTimeOffsetMillis.get() - linesUp) > 30 * 1000) {

    		lastLocalTimeMillis = localTimeMillis;
    		lastLocalNanoTimeMillis = updatedNanoTimeMillis;
			pTimeOffsetMillis.set(localTimeMillis - linesUp);
		}

		// Set even when the offset is unchanged, which lets onOsTimeChanged keep jumps larger than
		// 15 s.
		inSync = true;
	}
}
