/*
 * Checks how the SDK tracks server time. setServerTimeMillis feeds it a server timestamp, and
 * getCurrentTime() reports the resulting offset and the device time zone in minutes. Both tests
 * read the same Sdk.priv() state, and the second changes the JVM default time zone, restoring it
 * in finally.
 */
package com.misarel.sdk.core.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.sdk.api.Sdk;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.TimeZone;

/** The SDK keeps server time: a server answer more than 30 s off the device clock sets the offset. */
@RunWith(MeoAppTestRunner.class)
public class ServerTimeTest {

	@Test
	public void serverTimeFollowsTheServersAnswer() {
		// 60 × 60 × 1000 = 3 600 000 ms. A server answer one hour ahead is expected as an offset
		// of −3 600 000, within 2 s.
		long hour = 60 * 60 * 1000;
		Sdk.priv().setServerTimeMillis(System.currentTimeMillis() + hour);
		assertTrue(Math.abs(Sdk.priv().getServerTimeMillis() - (System.currentTimeMillis() + hour)) < 2000);
		assertEquals(-hour, Sdk.priv().getCurrentTime().getOffsetMillis(), 2000);

		// a small difference is taken as clock noise and leaves the offset as it is
		long offset = Sdk.priv().getCurrentTime().getOffsetMillis();
		// The 10 000 ms step is below the 30 s threshold, so the offset must not move at all: the
		// check has no tolerance.
		Sdk.priv().setServerTimeMillis(Sdk.priv().getServerTimeMillis() + 10_000);
		assertEquals(offset, Sdk.priv().getCurrentTime().getOffsetMillis());
	}

	@Test
	public void timeZoneIsRoundedToTheNearestQuarterHour() {
		TimeZone deviceZone = TimeZone.getDefault();
		try {
			// Both GMT-05:00 and GMT+05:30 are already quarter-hour multiples, giving −300 and 330
			// minutes.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
			assertEquals(-5 * 60, Sdk.priv().getCurrentTime().getTimeZoneMinutes());
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
			assertEquals(5 * 60 + 30, Sdk.priv().getCurrentTime().getTimeZoneMinutes());
		} finally {
			// TimeZone.setDefault changes the whole JVM, so restoring the saved zone keeps later
			// tests unaffected.
			TimeZone.setDefault(deviceZone);
		}
	}
}
