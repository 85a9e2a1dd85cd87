package com.misarel.mx.android.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * SQLite misses methods to bind objects.
 * This class provides methods to wrap them correctly
 */
@SuppressWarnings("unused")
public class SQLBinders {
	public static void bindBoolean(final SQLiteStatement ss, final int index, final Boolean value) {
		if (value == null) {
			ss.bindNull(index);
		} else {
			// Booleans are stored as 1 or 0, matching getBoolean, which treats any non-zero value
			// as true.
			ss.bindLong(index, value ? 1 : 0);
		}
	}
	
	/**
	 * bind a date as a string in  the iso date format "yyyy-MM-dd"
	 *
	 * @param ss
	 * 		prepared statement
	 * @param index
	 * 		index of the parameter this will be assigned to (starts with 1, NOT 0)
	 * @param date
	 * 		date to bind
	 */
	public static void bindDate(final SQLiteStatement ss, final int index, final LocalDate date) {
		if (date == null) {
			ss.bindNull(index);
		} else {
			// For example 2024-03-05 is stored as the text "2024-03-05", which sorts in date
			// order.
			ss.bindString(index, date.toString());
		}
	}
	
	public static void bindDouble(final SQLiteStatement ss, final int index, final Double value) {
		if (value == null) {
			ss.bindNull(index);
		} else {
			ss.bindDouble(index, value);
		}
	}
	
	public static void bindInteger(final SQLiteStatement ss, final int index, final Integer value) {
		if (value == null) {
			ss.bindNull(index);
		} else {
			ss.bindLong(index, value);
		}
	}
	
	public static void bindLong(final SQLiteStatement ss, final int index, final Long value) {
		if (value == null) {
			ss.bindNull(index);
		} else {
			ss.bindLong(index, value);
		}
	}
	
	public static void bindString(final SQLiteStatement ss, final int index, final String string) {
		if (string == null) {
			ss.bindNull(index);
		} else {
			ss.bindString(index, string);
		}
	}
	
	/**
	 * bind the date as an unix timestamp in milliseconds (midnight UTC)
	 *
	 * @param ss
	 * 		prepared statement
	 * @param index
	 * 		index of the parameter this will be assigned to (starts with 1, NOT 0)
	 * @param date
	 * 		date to bind
	 */
	public static void bindUnixDate(final SQLiteStatement ss, final int index, final LocalDate date) {
		if (date == null) {
			ss.bindNull(index);
		} else {
			// Midnight in UTC keeps the value independent of the device time zone; for example
			// 1970-01-02 becomes 86400000.
			final long timestamp = date.toDateTime(new LocalTime(0, 0, 0), DateTimeZone.UTC).getMillis();
			ss.bindLong(index, timestamp);
		}
	}
	
	/**
	 * bind the time as a milliseconds of day
	 *
	 * @param ss
	 * 		prepared statement
	 * @param index
	 * 		index of the parameter this will be assigned to (starts with 1, NOT 0)
	 * @param time
	 * 		time to bind
	 */
	public static void bindUnixTime(final SQLiteStatement ss, final int index, final LocalTime time) {
		if (time == null) {
			ss.bindNull(index);
		} else {
			// For example 01:00:00 becomes 3600000; the date and any zone are not stored.
			ss.bindLong(index, time.getMillisOfDay());
		}
	}
	
	public static Boolean getBoolean(final Cursor cs, final int index) {
		if(cs.isNull(index)) return null;
		return cs.getInt(index) != 0;
	}
	
	public static Double getDouble(final Cursor cs, final int index) {
		if(cs.isNull(index)) return null;
		return cs.getDouble(index);
	}
	
	public static Integer getInteger(final Cursor cs, final int index) {
		return getInteger(cs, index, null);
	}
	
	public static Long getLong(final Cursor cs, final int index) {
		if(cs.isNull(index)) return null;
		return cs.getLong(index);
	}
	
	/**
	 * Returns def only for SQL NULL; other non-integer values go through the cursor's own
	 * conversion.
	 */
	public static Integer getInteger(final Cursor cs, final int index, final Integer def) {
		if(cs.isNull(index)) return def;
		return cs.getInt(index);
	}
	
	public static String getString(Cursor cs, int index) {
		if(cs.isNull(index)) return null;
		return cs.getString(index);
	}
	
	// TODO: create getUnixDate and getUnixTime correspondingly to the bindUnixDate and bindUnixTime methods
}
