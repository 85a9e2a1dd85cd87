/*
 * Holds SQLite text for picking schedules, their ads and their show history. queryArguments names
 * fourteen positional arguments in the order ScheduleFilter adds them. scheduleSet joins
 * schedules, time slots and locations with that argument row, scheduleFilter keeps rows valid now
 * or within the look-ahead window, and adSet or unCachedImages then selects ads. adSet has no
 * ORDER BY or LIMIT, and both sort strings supply these.
 */
package com.misarel.content.core.schedules.filters;

public class ScheduleQueries {
	// Binds the positional query arguments to named columns
	private static final String queryArguments = " SELECT *"
			+ ", _LOCALTIME%(24*3600000) AS CURRENTTIME"
			+ ", _LOCALTIME/(24*3600000) AS CURRENTDAY"
			+ ", (_LOCALTIME+_WINDOW)/(24*3600000) AS FUTUREDAY"
			+ " FROM ("
			+ " SELECT CAST(? AS INTEGER) AS _UNIXTIME,"
			+ " CAST(? AS INTEGER) AS _LOCALTIME," + " CAST(? AS INTEGER) AS _WINDOW,"
			+ " CAST(? AS REAL) AS _SINLAT," + " CAST(? AS REAL) AS _COSLAT,"
			+ " CAST(? AS REAL) AS _SINLON," + " CAST(? AS REAL) AS _COSLON,"
			+ " CAST(? AS REAL) AS _SINMARGIN," + " CAST(? AS REAL) AS _COSMARGIN,"
			+ " CAST(? AS INTEGER) AS _FACTOR," + " CAST(? AS INTEGER) AS _CACHED,"
			+ " CAST(? AS INTEGER) AS _TYPEID," + " CAST(? AS INTEGER) AS _MODE,"
			+ " CAST(? AS INTEGER) AS _SCHEDULETIMESTAMP) AS _A ";

	/**
	 * Gives one row per schedule, time slot and location, crossed with the argument row. GROUPCODE
	 * is the 4-bit nibble of groupPattern for the day's 1-based CYCLE, with the first day in the
	 * highest nibble: with daysPerCycle 7, CYCLE 1 shifts 24 bits and CYCLE 7 shifts none.
	 * MIDNIGHTCROSSER shifts one more nibble, so a slot running past midnight uses its start day.
	 * COSDISTANCE is the spherical law of cosines, and COSRADIUS is cos(margin + radius) by the
	 * angle-sum rule.
	 */
	public static final String scheduleSet = " SELECT SCHEDULE.*"
			+ ", SCHEDULE.lastShowTime + SCHEDULE.waitingTime AS nextShowTime"
			+ ",L.locId"
			+ ", (groupPattern >> (4*(MIDNIGHTCROSSER+daysPerCycle-CYCLE))) & 15 AS GROUPCODE"
			+ ", (groupPattern >> (4*(daysPerCycle-FUTURECYCLE))) & 15 AS FUTUREGROUPCODE"
			+ ", (L._id IS NOT NULL) AS HASLOCATION"
			+ ", (_SINLAT*sinlat + _COSLAT*coslat*(_COSLON*coslon+_SINLON*sinlon)) AS COSDISTANCE"
			+ ", (_COSMARGIN*cosrad - _SINMARGIN*sinrad) AS COSRADIUS "
			+ " FROM ("
			+ " SELECT SC.*, TS.timeSlot, TS.startTime, TS.endTime, ARGS.*"
			+ ", (CURRENTDAY-referenceDay)%daysPerCycle+1 AS CYCLE"
			+ ", (FUTUREDAY-referenceDay)%daysPerCycle+1 AS FUTURECYCLE"
			+ ", ((endTime <= startTime) AND (CURRENTTIME < endTime)) AS MIDNIGHTCROSSER"
			+ " FROM A_Schedules AS SC"
			+ " INNER JOIN A_TimeSlots AS TS ON SC.scheduleId = TS.scheduleId,("
			+ queryArguments + ") AS ARGS) AS SCHEDULE"
			+ " LEFT JOIN A_Locations AS L ON SCHEDULE.scheduleId = L.scheduleId "; 

	/**
	 * A 22:00–02:00 slot has endTime <= startTime, so it matches at 01:00 because CURRENTTIME <
	 * endTime. It also matches at 21:30 with a one-hour window, because 21:30 + 1h - 22:00 >= 0.
	 * Adding a day to endDate keeps the end date valid for the whole day. A larger cosine means a
	 * shorter distance, and with _FACTOR 1 the location test reduces to COSDISTANCE >= COSRADIUS.
	 */
	public static final String scheduleFilter = " WHERE (timestamp >= _SCHEDULETIMESTAMP)"
			// Type check - handle zero ID as a match-all wild card
			+ " AND (typeId = _TYPEID OR _TYPEID = 0)"
			
			// Type 2 needs a metered or unmetered connection mode bit
			+ " AND (typeId <> 2 OR (_MODE&6) > 0)"
			
			// When scrolling forward, only schedules with the scrolling mode bit match
			+ " AND (((_MODE&32)=0) OR ((mode&32)>0))"

			// Date and time-slot ranges; the first two criteria are for intra and
			// through-midnight time-slots, respectively
			+ " AND ((((CURRENTTIME + _WINDOW - startTime) >= 0) AND ((CURRENTTIME - endTime) < 0))"
			+ " OR ((endTime <= startTime) AND ((CURRENTTIME < endTime) OR ((CURRENTTIME + _WINDOW) - startTime) >= 0)))"
			+ " AND ((startDate IS NULL) OR ((startDate - (_LOCALTIME + _WINDOW)) <= 0))"
			+ " AND ((endDate IS NULL) OR ((endDate + 24*3600*1000) - _LOCALTIME > 0))"
			
			+ " AND excluded = 0"
			
			// The waiting time must have passed within the look-ahead window, unless scrolling forward
			+ " AND (((nextShowTime - (_LOCALTIME+_WINDOW)) <= 0) OR (_MODE&32)>0)"

			// Location check on cosines of the angular distance; _FACTOR is zero without a location
			+ " AND ((NOT HASLOCATION) OR (_FACTOR > 0 AND (COSDISTANCE - (1-(1-COSRADIUS)*_FACTOR*_FACTOR))>=0)) ";

	private static final int FILLER_PRIORIRY_ID = 100;

	/**
	 * Returns uncached ad IDs from matching schedules that have any, after counting each
	 * schedule's cached, seen and uncached ads. Schedules with fewer cached-but-unseen ads come
	 * first, then due ones, since (nextShowTime-_LOCALTIME>0)*nextShowTime is 0 when a schedule is
	 * due. After that comes lower priorityId, where a location lowers it by one, and then the
	 * nearest schedule.
	 */
	public static final String unCachedImages = "SELECT I.adId"
			+ " FROM "
			+ "(SELECT S1.scheduleId,S1.GROUPCODE,S1.FUTUREGROUPCODE,S1.timeSlot,S1.priorityId,S1.nextShowTime"
			+ ",_WINDOW,_LOCALTIME,HASLOCATION,COSDISTANCE,S1.timestamp"
			+ ",SUM(I1.cached=1) AS cachedImages,SUM(I1.lastShowTime > 0) AS seenImages,SUM(I1.cached=0) AS uncachedImages"
			+ " FROM ("
			+ scheduleSet
			+ scheduleFilter
			+ ") AS S1"
			+ " LEFT JOIN A_Ads I1 ON (I1.scheduleId = S1.scheduleId)"
			+ " AND ((S1.GROUPCODE = I1.daySlot) OR ((_WINDOW>0) AND (S1.FUTUREGROUPCODE = I1.daySlot)))"
			+ " AND (S1.timeSlot = I1.timeSlot)"
			+ " WHERE I1.scheduleTimestamp = S1.timestamp AND I1.disabled = 0 AND I1.expired = 0"
			+ " GROUP BY S1.scheduleId HAVING uncachedImages > 0) AS S"
			+ " LEFT JOIN A_Ads I"
			+ " ON (I.scheduleId = S.scheduleId) AND ((S.GROUPCODE = I.daySlot) OR ((_WINDOW>0) AND (S.FUTUREGROUPCODE = I.daySlot)))"
			+ " AND (S.timeSlot = I.timeSlot)"
			+ " WHERE I.scheduleTimestamp = S.timestamp AND I.disabled = 0 AND I.expired = 0 AND I.cached <= 0"
			+ " ORDER BY I.cached DESC,(S.cachedImages - S.seenImages),(S.nextShowTime-_LOCALTIME>0)*S.nextShowTime,(S.priorityId - S.HASLOCATION),S.COSDISTANCE DESC,S.nextShowTime,I.lastDay,I.timestamp DESC"
			+ " LIMIT ?;";

	/**
	 * Ads must sit in the day slot of the current day or, with a window, of the day the window
	 * reaches. A type-2 schedule with no ad still yields a row when predicting. Unless forward
	 * scrolling, a zero cap and a null timeToLive or timestamp each disable their limit, and the
	 * per-slot count is ignored once lastDay differs from the slot's start day. _CACHED zero keeps
	 * uncached ads, and nonzero keeps cached ones.
	 */
	public static final String adSet = " SELECT"
			+ " I._id AS _id,"
			+ "S.scheduleId AS scheduleId,"
			+ "S.mode AS mode,"
			+ "I.adId AS adId,"
			+ "I.title,"
			+ "I.subTitle,"
			+ "I.bodyText,"
			+ "I.locked AS locked,"
			+ "S.locId AS locId,"
			+ "S.typeId AS typeId,"
			+ "S.contentTypeId AS contentTypeId,"
			+ "MIDNIGHTCROSSER"
			+ " FROM"
			+ " ("
			+ scheduleSet
			+ scheduleFilter
			+ ") AS S"
			+ " LEFT JOIN A_Ads I ON"
			+ " (I.scheduleId = S.scheduleId)"
			+ " AND ((S.GROUPCODE = I.daySlot) OR ((_WINDOW>0) AND (S.FUTUREGROUPCODE = I.daySlot)))"
			+ " AND (S.timeSlot = I.timeSlot)" + " WHERE (_WINDOW>0 AND _TYPEID=2 AND I._id IS NULL)"
			+ " OR (I.scheduleTimestamp = S.timestamp AND I.disabled = 0 AND I.expired = 0"
			+ " AND ((_MODE&32)>0"
			+ " OR (((S.maxCycles = 0) OR (I.showCount < S.maxCycles))"
			+ " AND ((S.maxCyclesPerSlot = 0)" + " OR (I.dayShowCount < S.maxCyclesPerSlot)"
			+ " OR (I.lastDay <> CURRENTDAY-MIDNIGHTCROSSER))"
			+ " AND ((I.timestamp IS NULL OR S.timeToLive IS NULL) OR (I.timestamp + S.timeToLive - _UNIXTIME) >= 0)))"
			+ " AND ((_CACHED = 0) = (I.cached <= 0)))";

	/**
	 * Sorts by lower priorityId first, with a location lowering it by one, then nearest, then
	 * least recently shown, then newest ad.
	 */
	public static final String forwardScrollSort = " ORDER BY (S.priorityId - S.HASLOCATION),"
			+ "S.COSDISTANCE DESC," + "I.lastShowTime," + "I.timestamp  DESC" + " LIMIT ?;";

	/**
	 * After the same two keys, sorts by soonest nextShowTime, older lastDay, fewer day shows,
	 * fewer total shows, newest ad, and least recently shown.
	 */
	public static final String regularSort = " ORDER BY (S.priorityId - S.HASLOCATION),"
			+ "S.COSDISTANCE DESC," + "S.nextShowTime," + "I.lastDay," + "I.dayShowCount," + "I.showCount,"
			+ "I.timestamp DESC," + "I.lastShowTime" + " LIMIT ?;";

	public ScheduleQueries() {

	}

	/**
	 * Returns shown ads from schedules with a type-4 action whose targetId has bit 1 set. It
	 * splits them into unlocked and locked parts, and each part excludes one _id, needs
	 * lastShowTime at or after a bound and keeps its own newest-first limit, so locked ads keep
	 * their places. Arguments go id, time and limit for each part, then the overall limit.
	 */
	public static final String historySet = "SELECT " + "* FROM " + "(SELECT " + "I._id, " + "I.scheduleId, "
			+ "I.adId, " + "I.title, " + "I.subTitle, " + "I.bodyText, " + "I.lastShowTime, " + "I.locked, "
			+ "I.matchingLocId AS locId, " + "S.contentTypeId " + "FROM A_Ads I "
			+ "INNER JOIN A_Actions A ON A.typeId = 4 AND (A.targetId & 1) <> 0 AND I.scheduleId = A.scheduleId "
			+ "INNER JOIN A_Schedules S ON S.scheduleId = I.scheduleId "
			+ "WHERE I.lastShowTime IS NOT NULL AND I._id <> ? AND I.locked = 0 " + " AND I.lastShowTime >= ? "
			+ "ORDER BY I.lastShowTime DESC LIMIT ?) UNLOCKED " +

			"UNION " +

			"SELECT * FROM " + "(SELECT " + "I._id, " + "I.scheduleId, " + "I.adId, " + "I.title, " + "I.subTitle, "
			+ "I.bodyText, " + "I.lastShowTime, " + "I.locked, " + "I.matchingLocId AS locId, " + "S.contentTypeId "
			+ "FROM A_Ads I "
			+ "INNER JOIN A_Actions A ON A.typeId = 4 AND (A.targetId & 1) <> 0 AND I.scheduleId = A.scheduleId "
			+ "INNER JOIN A_Schedules S ON S.scheduleId = I.scheduleId "
			+ "WHERE I.lastShowTime IS NOT NULL AND I._id <> ? AND I.locked <> 0 " + " AND I.lastShowTime >= ?  "
			+ "ORDER BY I.lastShowTime DESC LIMIT ?) LOCKED " +

			"ORDER BY lastShowTime DESC LIMIT ?";

}
