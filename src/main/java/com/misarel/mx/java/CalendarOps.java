/*
 * Formats Calendar fields as zero-padded clock text, each longer format extending the shorter one.
 * Hours use HOUR_OF_DAY, a 24-hour clock, so 9:05:07.042 p.m. renders as "21:05:07.042". The day
 * name is the long English form, e.g. "Monday, 21:05:07".
 */
package com.misarel.mx.java;

import lombok.val;

import java.util.Calendar;
import java.util.Locale;

public final class CalendarOps
{
	private CalendarOps() { }

	public static Calendar newInstanceFromMillis(long millisValue)
	{
		// Calendar.getInstance uses the default time zone, which sets the hour shown.
		val result = Calendar.getInstance();
		result.setTimeInMillis(millisValue);
		return result;
	}

	public static String toStringHhMm(Calendar _this)
	{
		return
			toStringTwoDigit(_this.get(Calendar.HOUR_OF_DAY)) + ":" +
			toStringTwoDigit(_this.get(Calendar.MINUTE));
	}

	public static String toStringHhMmSs(Calendar _this)
	{
		return
			toStringHhMm(_this) + ":" +
			toStringTwoDigit(_this.get(Calendar.SECOND));
	}

	public static String toStringHhMmSsMmm(Calendar _this)
	{
		return
			toStringHhMmSs(_this) + "." +
			toStringThreeDigit(_this.get(Calendar.MILLISECOND));
	}

	public static String toStringHhMmSsWithDayOfWeek(Calendar _this)
	{
		return
			_this.getDisplayName(
				Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH) + ", " +
			toStringHhMmSs(_this);
	}

	@Deprecated
	private static String toStringThreeDigit(int value)
	{
		return String.format("%03d", value);
	}

	@Deprecated
	private static String toStringTwoDigit(int value)
	{
		return String.format("%02d", value);
	}
}
