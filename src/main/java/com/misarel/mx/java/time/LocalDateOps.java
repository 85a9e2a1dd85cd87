/*
 * Reports whether two Joda-Time LocalDate values fall on the same calendar day by matching both
 * day-of-year and year; a null argument throws NullPointerException.
 */
package com.misarel.mx.java.time;

import com.misarel.mx.java.markerAnnotations.PendingTests;

import org.joda.time.LocalDate;

@SuppressWarnings( "unused" )
public final class LocalDateOps
{
	private LocalDateOps() {}

	@PendingTests
	public static boolean areOnSameDay( LocalDate date1, LocalDate date2 )
	{
		return date1.getDayOfYear() == date2.getDayOfYear() && date1.getYear() == date2.getYear();
	}
}
