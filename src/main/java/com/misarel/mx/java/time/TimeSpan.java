/*
 * Immutable signed duration built on ImmutableTimeValue. Arithmetic converts both operands to the
 * common unit that TimeUnit.smallestFrom returns and then adds or subtracts their doubles.
 * Comparisons and equals truncate both sides to longs in a unit, so near values can compare as
 * equal. isNegative, isPositive and equalsZero read the doubles directly, with no truncation.
 * toString and toAutoSelectedUnitString format the span for display.
 */
package com.misarel.mx.java.time;

import com.misarel.mx.java.dp;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.ValueComparisonOperator;
import com.misarel.mx.java.markerAnnotations.Immutable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import static com.misarel.mx.java.TimeUnit.HOURS;
import static com.misarel.mx.java.TimeUnit.MILLISECONDS;
import static com.misarel.mx.java.TimeUnit.MINUTES;
import static com.misarel.mx.java.TimeUnit.SECONDS;
import static com.misarel.mx.java.TimeUnit.valuesSmallToLarge;
import static com.misarel.mx.java.ValueComparisonOperator.EQUAL_OR_GREATER_THAN;
import static com.misarel.mx.java.ValueComparisonOperator.GREATER_THAN;
import static java.lang.Math.abs;

@Immutable
@SuppressWarnings( { "BooleanMethodIsAlwaysInverted", "unused", "SameParameterValue", "ClassEscapesDefinedScope", "WeakerAccess" } )
public final class TimeSpan extends ImmutableTimeValue
{
	// Equals any span that truncates to 0 in the common unit, because equals compares longs.
	public static final TimeSpan ZERO = newSeconds( 0.0 );

	// ----- STATIC CREATION METHODS
	public static TimeSpan fromUnit( TimeUnit arg_accuracy, double arg_value )
	{
		return new TimeSpan( arg_accuracy, arg_value );
	}

	public static TimeSpan newSeconds( double arg_seconds )
	{
		return new TimeSpan( SECONDS, arg_seconds );
	}

	// -----
	@PendingTests
	public static TimeSpan between( Timestamp startAt, Timestamp endAt )
	{
		TimeUnit commonResolution = TimeUnit.smallestFrom( startAt.Unit, endAt.Unit );
		// Computed as endAt minus startAt, so the span is negative when endAt precedes startAt.
		return TimeSpan.fromUnit( commonResolution, endAt.toDouble( commonResolution ) - startAt.toDouble( commonResolution ) );
	}

	public static TimeSpan sum( TimeSpan arg1, TimeSpan arg2 )
	{
		TimeUnit commonResolution = TimeUnit.smallestFrom( arg1.Unit, arg2.Unit );
		return TimeSpan.fromUnit( commonResolution, arg1.toDouble( commonResolution ) + arg2.toDouble( commonResolution ) );
	}

	public static TimeSpan max( TimeSpan arg1, TimeSpan arg2 )
	{
		// Ties return arg1. Both spans are truncated before comparing, so 1.4 s and 1.2 s, both
		// held in seconds, count as equal and arg1 wins.
		return arg1.evaluate( EQUAL_OR_GREATER_THAN, arg2 ) ? arg1 : arg2;
	}

	// -----
	@Deprecated
	public TimeSpan( TimeUnit unit, double value )
	{
		super( unit, value );
	}

	// -----
	public boolean doesNotExceed( TimeSpan arg_spanToCompareTo )
	{
		return !exceeds( arg_spanToCompareTo );
	}

	// ----- OVERRIDDEN METHODS
	@Override
	public boolean equals( Object arg_obj )
	{
		// A null or non-TimeSpan argument reaches Object.equals, which returns false because it
		// cannot be this object.
		if ( !( arg_obj instanceof TimeSpan ) )
			return super.equals( arg_obj );

		TimeSpan tm = (TimeSpan) arg_obj;

		TimeUnit commonUnit = TimeUnit.smallestFrom( Unit, tm.Unit );

		// Compares truncated longs: 1.0 s and 1000.4 ms both give 1000 when the common unit is
		// milliseconds, so they are equal.
		return toLong( commonUnit ) == tm.toLong( commonUnit );

	}

	public boolean equalsOrExceeds( TimeSpan arg_spanToCompareTo )
	{
		return evaluate( EQUAL_OR_GREATER_THAN, arg_spanToCompareTo );
	}

	public boolean equalsZero()
	{
		// Tests the raw double, so a 0.3 ms span is not zero here, even though equals(ZERO) is
		// true when the common unit is milliseconds.
		return this.Value == 0;
	}

	public boolean evaluate( ValueComparisonOperator arg_CompareOp, TimeSpan arg_span, TimeUnit arg_comparingAccuracy )
	{
		// Both sides are truncated in the given unit first, so with a coarse unit different spans
		// match: 90 s and 100 s are both 1 in minutes.
		return LongOps.evaluate( toLong( arg_comparingAccuracy ), arg_CompareOp, arg_span.toLong( arg_comparingAccuracy ) );
	}

	public boolean exceeds( TimeSpan arg_spanToCompareTo )
	{
		return evaluate( GREATER_THAN, arg_spanToCompareTo );
	}

	public boolean isNegative()
	{
		return isNegativeAt( Unit );
	}

	public boolean isNegativeAt( TimeUnit usedUnit )
	{
		return toDouble( usedUnit ) < 0;
	}

	public boolean isPositive()
	{
		return isPositiveAt( Unit );
	}

	public boolean isPositiveAt( TimeUnit usedUnit )
	{
		return toDouble( usedUnit ) > 0;
	}

	// -----
	@PendingTests
	public TimeSpan minus( TimeSpan arg_timeOffsetToSubtract )
	{
		TimeUnit commonUnit = TimeUnit.smallestFrom( Unit, arg_timeOffsetToSubtract.Unit );

		return TimeSpan.fromUnit( commonUnit, this.toDouble( commonUnit ) - arg_timeOffsetToSubtract.toDouble( commonUnit ) );
	}

	@PendingTests
	public TimeSpan multipliedBy( double arg_multiplier )
	{
		return TimeSpan.fromUnit( Unit, this.toDouble( Unit ) * arg_multiplier );
	}

	@PendingTests
	public TimeSpan plus( TimeSpan arg_timeOffsetToAdd )
	{
		TimeUnit commonUnit = TimeUnit.smallestFrom( Unit, arg_timeOffsetToAdd.Unit );

		return TimeSpan.fromUnit( commonUnit, this.toDouble( commonUnit ) + arg_timeOffsetToAdd.toDouble( commonUnit ) );
	}

	// ----- PUBLIC METHODS
	public String toAutoSelectedUnitString()
	{
		TimeUnit[] aValuesFromSmallToLarge = valuesSmallToLarge();
		// Index into the small-to-large unit array. It starts at the smallest unit, which remains
		// the choice when the loop breaks at once.
		int aWinner = 0;
		for ( int u = aWinner + 1; u < aValuesFromSmallToLarge.length; u++ )
		{
			// Stops at the first unit in which the value drops below 1, so a negative or tiny span
			// keeps the smallest unit. Example: 90 s is at least 1 in minutes but 0.025 in hours,
			// so minutes is chosen and 1.5 is formatted.
			if ( this.toDouble( aValuesFromSmallToLarge[u] ) < 1 )
				break;

			aWinner = u;
		}

		TimeUnit unitForFormatting = aValuesFromSmallToLarge[aWinner];

		return dp.toString( toDouble( unitForFormatting ), 1 ) + ' ' + unitForFormatting.ValuePostfixLong;
	}

	@Override
	@PendingTests
	public String toString()
	{
		// The sign is written once and every field uses abs. Minutes, seconds and milliseconds are
		// reduced modulo the count per next larger unit; hours are not. Trace for -90.5 s: hours
		// (int)-0.025 gives 00, minutes abs(-1) gives 01, seconds 90 % 60 gives 30, milliseconds
		// 90500 % 1000 gives 500, so the output is -00:01:30:500.
		return ( toSecondsDouble() >= 0 ? "" : "-" ) +
			// HH:
			IntOps.toStringWithLeadingZeros( abs( toInt( HOURS ) ), 2 ) + ':' +
			// MM:
			IntOps.toStringWithLeadingZeros( (int) ( abs( toInt( MINUTES ) ) % ( HOURS.InSeconds / MINUTES.InSeconds ) ), 2 ) + ':' +
			// SS:
			IntOps.toStringWithLeadingZeros( (int) ( abs( toInt( SECONDS ) ) % ( MINUTES.InSeconds / SECONDS.InSeconds ) ), 2 ) + ':' +
			// MS:
			IntOps.toStringWithLeadingZeros( (int) ( abs( toInt( MILLISECONDS ) ) % ( SECONDS.InSeconds / MILLISECONDS.InSeconds ) ), 3 );
	}

	public boolean evaluate( ValueComparisonOperator arg_CompareOp, TimeSpan arg_span )
	{
		// The two-argument form compares at the common unit of both spans from smallestFrom, and
		// then truncates as the three-argument form does.
		TimeUnit commonAccuracy = TimeUnit.smallestFrom( Unit, arg_span.Unit );
		return evaluate( arg_CompareOp, arg_span, commonAccuracy );
	}
}
