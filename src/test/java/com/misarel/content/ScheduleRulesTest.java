/*
 * Robolectric tests that store ad schedules through the same save path as a download and then ask
 * AdRecord which ad is due. Each case builds schedule JSON by hand or with
 * ContentTestEnv.ownAdSchedule and stores it with store, which also marks every ad image as
 * cached. It then reads the answer through due or AdRecord.getNextAd, and show records a view
 * between queries. Schedules and swipes live in shared storage and the location fix in
 * LocationService, so setUp clears all three, and cases within a test delete schedules before
 * storing the next one.
 */
package com.misarel.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.content.core.schedules.model.Schedule;
import com.misarel.content.core.schedules.model.ScheduleCache;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.content.core.schedules.model.v60.Swipe;
import com.misarel.content.core.schedules.model.v60.SwipeResults;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.ContentItemViewEndReason;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.api.Sdk;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The rules the lock screen's ad selection rests on: which stored ad is due (time slot, day of the cycle,
 * location, show caps, time to live), the clean-up of old ads, the ad-id tags and the swipe receipts.
 * Schedules are stored as the sync stores a downloaded schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

	/**
	 * Unknown JSON properties are ignored, so a hand-written schedule string only needs the fields
	 * its case exercises and may carry fields Schedule has no member for.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	/**
	 * Milliseconds: HOUR is 3,600,000 and DAY 86,400,000; DAY also splits a timestamp into a day
	 * number and the time into that day.
	 */
	private static final long HOUR = 3_600_000, DAY = 24 * HOUR;

	/** The app (one for the class) online, with no schedules, swipes or location fix from an earlier test. */
	@Before
	public void setUp() {
		SdkTestSupport.goOnline();
		ScheduleCache.deleteSchedules();
		Swipe.deleteSwipes();
		// A fix left over from the location case would decide whether location-bound ads in a
		// later test are due.
		LocationService.setCurrentLocation(null);
	}

	/** Stores SCHEDULE as downloaded now, its ads' images as downloaded. */
	private static void store(String schedule) throws Exception {
		// The download time is the current wall-clock time; adsOfOlderScheduleDownloadsAreDeleted
		// calls save directly because it needs two distinct download times.
		MAPPER.readValue(schedule, Schedule.class).save(System.currentTimeMillis());
		try (SQLiteWriteSession session = SQLSchedules.get().openWriteSession("images downloaded")) {
			// Marks every row in A_Ads as cached, including rows from schedules stored earlier in
			// the same test, and commits before the session closes.
			session.execSQL("UPDATE A_Ads SET cached = 1");
			session.commit();
		}
	}

	/**
	 * The id of the ad getNextAd picks now, or null when none is due, so assertions compare plain
	 * strings.
	 */
	private static String due() {
		IAdBase ad = AdRecord.getNextAd();
		return ad == null ? null : ad.getAdId();
	}

	/**
	 * Builds a one-slot timeSlots fragment; for example slot(9 * HOUR, 10 * HOUR) gives startTime
	 * "09:00" and endTime "10:00".
	 */
	private static String slot(long fromMillisOfDay, long toMillisOfDay) {
		return "\"timeSlots\":[{\"startTime\":\"" + time(fromMillisOfDay) + "\",\"endTime\":\"" + time(toMillisOfDay) + "\"}]";
	}

	private static String time(long millisOfDay) {
		// floorMod wraps any offset into one day: -HOUR becomes 23:00 and DAY + 30 minutes becomes
		// 00:30. Seconds are dropped, since only whole minutes are formatted.
		long minutes = Math.floorMod(millisOfDay, DAY) / 60_000;
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * One view: open, close as if the user unlocked the phone, then one background-service run,
	 * after which the show caps and swipe counts in these tests reflect the view.
	 */
	private static void show(IAdBase ad) {
		ad.open(null);
		ad.close(ContentItemViewEndReason.USER_UNLOCKED_PHONE.getId());
		SdkTestSupport.runBackgroundService();
	}

	@Test
	public void adIsDueOnlyInItsTimeSlotDayOfCycleAndPlace() throws Exception {
		long now = Sdk.priv().getCurrentTime().getLocalizedServerTimeMillis();
		// now / DAY counts whole days and now % DAY is the offset into today; for example 30 hours
		// after the epoch gives today = 1 and timeOfDay = 6 hours.
		long timeOfDay = now % DAY, today = now / DAY;

		// This slot opens two hours from now, so nothing is due; the next schedule's slot spans an
		// hour either side of now, so its ad wins while the first still waits.
		store(ContentTestEnv.ownAdSchedule(1, slot(timeOfDay + 2 * HOUR, timeOfDay + 3 * HOUR), "later"));
		assertNull(due());
		store(ContentTestEnv.ownAdSchedule(2, slot(timeOfDay - HOUR, timeOfDay + HOUR), "now"));
		assertEquals("now", due());
		// Clearing the schedules keeps the previous case's due ad from answering the next query.
		ScheduleCache.deleteSchedules();

		// a two-day cycle whose first day shows the day-slot 1 ad and second day the day-slot 2 ad (keys 1101, 2101)
		String twoDays = "\"daysPerCycle\":" + 0x20000012 + ",\"adSet\":[{\"adId\":\"day1\",\"key\":1101},{\"adId\":\"day2\",\"key\":2101}]";
		// With a start three days back the cycle is on the day that shows day1; a start one day
		// earlier moves it to the day that shows day2.
		store("{\"scheduleId\":3,\"typeId\":1,\"startDay\":" + (today - 3) + "," + twoDays + "}");
		assertEquals("day1", due());
		ScheduleCache.deleteSchedules();
		store("{\"scheduleId\":4,\"typeId\":1,\"startDay\":" + (today - 4) + "," + twoDays + "}");
		assertEquals("day2", due());
		ScheduleCache.deleteSchedules();

		// within 1 km of Lisbon's Praca do Comercio
		store(ContentTestEnv.ownAdSchedule(5, "\"locations\":[{\"id\":7,\"latitude\":38.7075,\"longitude\":-9.1364,\"radius\":1.0}]", "here"));
		assertNull("no location fix", due());
		// About 0.4 km from the listed point, inside its 1 km radius.
		LocationService.setCurrentLocation(fix(38.7100, -9.1400));
		assertEquals("here", due());
		// The chosen ad carries the id of the location entry it matched.
		assertEquals(Integer.valueOf(7), AdRecord.getNextAd().getLocationId());
		LocationService.setCurrentLocation(fix(38.7369, -9.1427));
		assertNull("3 km away", due());
	}

	/**
	 * A GPS fix with 20 m accuracy stamped with the current time, so the position is the only
	 * thing that differs between calls.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void showCapsAndTimeToLiveEndAnAdsTurn() throws Exception {
		// A waitingTime of 00:00 removes the pause between shows, so maxCycles 2 alone ends the ad
		// after its second show.
		store(ContentTestEnv.ownAdSchedule(1, "\"waitingTime\":\"00:00\",\"maxCycles\":2", "twice"));
		show(AdRecord.getNextAd());
		assertEquals("twice", due());
		show(AdRecord.getNextAd());
		assertNull(due());
		ScheduleCache.deleteSchedules();

		// With maxCyclesPerSlot 1, a single show ends the ad's turn.
		store(ContentTestEnv.ownAdSchedule(2, "\"waitingTime\":\"00:00\",\"maxCyclesPerSlot\":1", "oncePerDay"));
		show(AdRecord.getNextAd());
		assertNull(due());
		ScheduleCache.deleteSchedules();

		// the schedule waits between two shows
		store(ContentTestEnv.ownAdSchedule(3, "\"waitingTime\":\"01:00\"", "a", "b"));
		// After one show neither a nor b is due, so the one-hour wait applies to the schedule as a
		// whole rather than to each ad.
		show(AdRecord.getNextAd());
		assertNull(due());
		ScheduleCache.deleteSchedules();

		long twoHoursAgo = System.currentTimeMillis() - 2 * HOUR;
		// The ad's timestamp is two hours old: a one-hour timeToLive makes it expired, and a
		// three-hour one keeps it due. Schedule 4 is still stored when 5 is added, so the expired
		// ad does not block the fresh one.
		store("{\"scheduleId\":4,\"typeId\":1,\"timeToLive\":\"01:00\",\"adSet\":[{\"adId\":\"stale\",\"key\":1101,\"timestamp\":" + twoHoursAgo + "}]}");
		assertNull(due());
		store("{\"scheduleId\":5,\"typeId\":1,\"timeToLive\":\"03:00\",\"adSet\":[{\"adId\":\"fresh\",\"key\":1101,\"timestamp\":" + twoHoursAgo + "}]}");
		assertEquals("fresh", due());
	}

	@Test
	public void adsOfOlderScheduleDownloadsAreDeleted() throws Exception {
		long first = System.currentTimeMillis() - HOUR;
		// Two downloads one second apart, saved directly because store would stamp both with the
		// current time.
		MAPPER.readValue(ContentTestEnv.ownAdSchedule(1, "", "old"), Schedule.class).save(first);
		MAPPER.readValue(ContentTestEnv.ownAdSchedule(2, "", "kept"), Schedule.class).save(first + 1000);
		// Ads saved with a download time before the given one are removed, and those saved at
		// exactly that time are kept.
		AdRecord.deleteOldAds(first + 1000);
		assertEquals(0, ContentTestEnv.count("SELECT count(*) FROM A_Ads WHERE adId = 'old'"));
		assertEquals(1, ContentTestEnv.count("SELECT count(*) FROM A_Ads WHERE adId = 'kept'"));
	}

	@Test
	public void adIdTagChoosesTheAdProviderAndStreamSourceTheStream() throws Exception {
		store(ContentTestEnv.ownAdSchedule(1, "", "ADDAPPTR.123"));
		// an ad of a programmatic stream that isn't in memory (any more) is skipped
		assertNull(due());
		// A plain numeric id is an own ad and is due, while the tagged ad from schedule 1 is still
		// skipped.
		store(ContentTestEnv.ownAdSchedule(2, "", "100"));
		assertEquals("100", due());

		// The source must be TAG.streamId: a second dot or a tag the factory does not know makes
		// create return null.
		assertNotNull(ProgrammaticAdStream.create(3, "ADMOB_BANNER.unit-1", 0L));
		assertNull("more than tag and stream id", ProgrammaticAdStream.create(4, "ADMOB_BANNER.unit.1", 0L));
		assertNull("unknown tag", ProgrammaticAdStream.create(5, "NOSUCHNETWORK.unit-1", 0L));

		// the id of a programmatic ad ignores the image URL's query
		assertEquals(ProgrammaticAd.createAdId(3, "ADMOB", "Title", "http://img.example/a.png?size=1"),
				ProgrammaticAd.createAdId(3, "ADMOB", "Title", "http://img.example/a.png"));
		// The id has the same TAG.rest shape as the tagged ids stored above.
		assertTrue(ProgrammaticAd.createAdId(3, "ADMOB", "Title", "http://img.example/a.png").startsWith("ADMOB."));
	}

	@Test
	public void swipesAreDeletedOnlyWhenTheServerSavedAllThatWereSent() throws Exception {
		store(ContentTestEnv.ownAdSchedule(1, "\"waitingTime\":\"00:00\"", "100"));
		show(AdRecord.getNextAd());
		show(AdRecord.getNextAd());
		// Two views recorded two swipe rows; SwipeResults wraps up to 50 of them as the batch that
		// is sent.
		SwipeResults sent = new SwipeResults(Swipe.loadAll(50));
		assertEquals(2, ContentTestEnv.count("SELECT count(*) FROM A_Swipes"));

		// A receipt saving fewer swipes than were sent deletes nothing; only a count equal to the
		// batch size removes the rows.
		sent.acknowledgeReceipt(MAPPER.readValue("{\"savedSwipes\":1}", SwipeResults.class));
		assertEquals(2, ContentTestEnv.count("SELECT count(*) FROM A_Swipes"));
		sent.acknowledgeReceipt(MAPPER.readValue("{\"savedSwipes\":2}", SwipeResults.class));
		assertEquals(0, ContentTestEnv.count("SELECT count(*) FROM A_Swipes"));
	}

	@Test
	public void theSchedulesActionReachesEachAdAlsoWhereAnotherAdHasItsOwn() throws Exception {
		// both ads are likeable by the schedule; the first also by its own entry in the schedule's ad set
		store(ContentTestEnv.ownAdSchedule(1, "\"mode\":32,\"waitingTime\":\"00:00\",\"actions\":[{\"typeId\":1}]", "own", "other")
				.replace("{\"adId\":\"own\",", "{\"adId\":\"own\",\"actions\":[{\"typeId\":1}],"));
		Map<String, Boolean> likeable = new HashMap<>();
		// getForwardAds(2) yields the next two ads; both must be likeable, so an ad-level actions
		// list does not hide the schedule's actions from the other ad.
		for (IAdBase ad : AdRecord.getForwardAds(2))
			likeable.put(ad.getAdId(), ad.isLikeable());
		assertEquals(Map.of("own", true, "other", true), likeable);
	}
}
