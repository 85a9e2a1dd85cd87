/*
 * Immutable point in time held as a count of a TimeUnit; values from Calendar are epoch
 * milliseconds. Factories build one from a Calendar, from a unit and value, or from the current
 * clock. after, elapsedSince and elapsedUntil combine values with TimeSpan in the common unit from
 * TimeUnit.smallestFrom. equals and isAfter compare truncated longs, while the occurs methods
 * compare doubles at a chosen unit through OccurrenceDif. Conversions to Calendar and Joda-Time
 * types pass through whole milliseconds.
 */
package com.misarel.mx.java.time;

import com.misarel.mx.java.CalendarOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.markerAnnotations.Immutable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import static com.misarel.mx.java.CalendarOps.toStringHhMmSsMmm;
import static com.misarel.mx.java.TimeUnit.MILLISECONDS;
import static com.misarel.mx.java.TimeUnit.smallestFrom;

@Immutable
@SuppressWarnings( { "BooleanMethodIsAlwaysInverted", "unused", "SameParameterValue", "ClassEscapesDefinedScope", "WeakerAccess", "UnusedReturnValue" } )
public final class Timestamp extends ImmutableTimeValue
{
	public enum OccurrenceDif
	{
		SOONER( -1 ),
		SIMULTANEOUS( 0 ),
		LATER( 1 ),
		;

		// -----
		private final int directionValue;

		OccurrenceDif( int directionValue )
		{
			this.directionValue = directionValue;
		}

		// -----
		public static OccurrenceDif fromInt( int arg )
		{
			// Only the sign of arg matters, so 5 gives LATER, -3 gives SOONER and 0 gives
			// SIMULTANEOUS. This lets a Double.compare result feed in directly.
			if ( arg > 0 )
				return LATER;

			if ( arg < 0 )
				return SOONER;

			return SIMULTANEOUS;
		}
	}

	// -----
	public static Timestamp fromCalendar( Calendar arg_calendar )
	{
		// The whole epoch milliseconds from the Calendar are stored as a double in milliseconds.
		return Timestamp.fromUnit( MILLISECONDS, arg_calendar.getTimeInMillis() );
	}

	public static Timestamp fromUnit( TimeUnit arg_accuracy, double arg_timestamp )
	{
		return new Timestamp( arg_accuracy, arg_timestamp );
	}

	public static Timestamp now()
	{
		return fromCalendar( Calendar.getInstance() );
	}

	public static Timestamp nowAfter( TimeSpan timeSpan )
	{
		Timestamp now = now();

		final TimeUnit commonTimeUnit = smallestFrom( now.Unit, timeSpan.Unit );

		// Both parts are truncated to longs before adding, so fractions are dropped: a 1.7 ms span
		// added at millisecond resolution adds 1. after, by contrast, keeps fractions.
		return fromUnit( commonTimeUnit, now.toLong( commonTimeUnit ) + timeSpan.toLong( commonTimeUnit ) );
	}

	// -- Private constructors
	private Timestamp( TimeUnit unit, double value )
	{
		super( unit, value );
	}

	// -----
	public Timestamp after( TimeSpan of )
	{
		final TimeUnit commonTimeUnit = smallestFrom( this.Unit, of.Unit );

		// Adds doubles, so a fractional span survives in the result.
		return new Timestamp( commonTimeUnit, this.toDouble( commonTimeUnit ) + of.toDouble( commonTimeUnit ) );
	}

	public TimeSpan elapsedSince( Timestamp arg_Timestamp )
	{
		final TimeUnit commonResolution = smallestFrom( this.Unit, arg_Timestamp.Unit );
		// Computed as this minus the argument, so the span is positive when the argument is
		// earlier.
		return TimeSpan.fromUnit( commonResolution, this.toDouble( commonResolution ) - arg_Timestamp.toDouble( commonResolution ) );
	}

	public TimeSpan elapsedUntil( Timestamp arg_Timestamp )
	{
		final TimeUnit commonResolution = smallestFrom( this.Unit, arg_Timestamp.Unit );
		// Computed as the argument minus this, so the span is positive when the argument is later.
		return TimeSpan.fromUnit( commonResolution, arg_Timestamp.toDouble( commonResolution ) - this.toDouble( commonResolution ) );
	}

	@Override
	public boolean equals( Object obj )
	{
		// Timestamp arguments go to the typed overload. Anything else, null included, reaches
		// Object.equals and is false.
		if ( obj instanceof Timestamp )
			return equals( (Timestamp) obj );
		else
			return super.equals( obj );
	}

	public boolean equals( Timestamp arg )
	{
		final TimeUnit commonUnit = smallestFrom( this.Unit, arg.Unit );

		// Both values are truncated to longs in the common unit, so values that differ only below
		// one unit are equal.
		return this.toLong( commonUnit ) == arg.toLong( commonUnit );
	}

	public boolean equalsAtResolution( TimeUnit multiplesOfUnitOrLarger, Timestamp arg_Timestamp )
	{
		// Both values are truncated in the given unit, so 1999 ms and 1000 ms are equal in seconds
		// (both 1).
		return this.toLong( multiplesOfUnitOrLarger ) == arg_Timestamp.toLong( multiplesOfUnitOrLarger );
	}

	public boolean isAfter( Timestamp arg_Timestamp )
	{
		final TimeUnit commonUnit = smallestFrom( Unit, arg_Timestamp.Unit );
		// Strictly greater after truncation, so values equal in the common unit are not after each
		// other.
		return this.toLong( commonUnit ) > arg_Timestamp.toLong( commonUnit );
	}

	public boolean isOnSameLocalDay( Timestamp arg_Timestamp )
	{
		// Days are taken in the default time zone through toDateTime, so the result can change
		// with that zone.
		return LocalDateOps.areOnSameDay( this.toLocalDate(), arg_Timestamp.toLocalDate() );
	}

	public OccurrenceDif occurrenceComparedTo( Timestamp arg_reference, TimeUnit multiplesOfUnitOrLarger )
	{
		// Compares unrounded doubles, so the unit only sets the scale: 1999 ms against 1000 ms
		// gives LATER even in seconds (1.999 vs 1.0).
		return OccurrenceDif.fromInt( Double.compare( toDouble( multiplesOfUnitOrLarger ), arg_reference.toDouble( multiplesOfUnitOrLarger ) ) );
	}

	public boolean occursLaterThan( Timestamp arg_reference )
	{
		return occursLaterThan( arg_reference, TimeUnit.COMMON_DEFAULT_RESOLUTION );
	}

	public boolean occursLaterThan( Timestamp arg_reference, TimeUnit toTheNearestUnitOf )
	{
		return occurrenceComparedTo( arg_reference, toTheNearestUnitOf ) == OccurrenceDif.LATER;
	}

	public boolean occursSoonerThan( Timestamp arg_reference )
	{
		return occursSoonerThan( arg_reference, TimeUnit.COMMON_DEFAULT_RESOLUTION );
	}

	public boolean occursSoonerThan( Timestamp arg_reference, TimeUnit toTheNearestUnitOf )
	{
		return occurrenceComparedTo( arg_reference, toTheNearestUnitOf ) == OccurrenceDif.SOONER;
	}

	public Calendar toCalendar()
	{
		final Calendar result = Calendar.getInstance();
		// Truncates to whole milliseconds. Calendar.getInstance uses the default time zone and
		// locale, so the calendar fields depend on them.
		result.setTimeInMillis( toLong( MILLISECONDS ) );

		return result;
	}

	@PendingTests
	public DateTime toDateTime()
	{
		// Built from epoch milliseconds in the default zone, which toLocalDate and toLocalDateTime
		// then follow.
		return new DateTime( toLong( MILLISECONDS ) );
	}

	public LocalDate toLocalDate()
	{
		return toDateTime().toLocalDate();
	}

	public LocalDateTime toLocalDateTime()
	{
		return toDateTime().toLocalDateTime();
	}

	@Override
	public String toString()
	{
		return toStringHhMmSsMmm( this.toCalendar() );
	}

	public String toStringLong()
	{
		return CalendarOps.toStringHhMmSsWithDayOfWeek( this.toCalendar() );
	}
}
