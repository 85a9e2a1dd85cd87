/*
 * Mutable builder that sums a signed offset in nanoseconds and applies it to a reference
 * Timestamp. startAt may be called only once, and it must come before instantiate. Adds and
 * subtracts may come before or after it, since they only change the running total. instantiate
 * returns a nanosecond-unit Timestamp and may be called more than once.
 */
package com.misarel.mx.java.time;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

import static com.misarel.mx.java.TimeUnit.NANOSECONDS;

@SuppressWarnings( {"unused", "UnusedReturnValue"} )
public final class TimestampBuilder
{
	private Timestamp refTime;
	// Signed running total, starting at 0.0, so with no adds instantiate returns refTime
	// re-expressed in nanoseconds.
	private double nettoTimeDeltaInNanos;

	public TimestampBuilder addTimeSpan( TimeSpan duration )
	{
		nettoTimeDeltaInNanos += duration.toDouble( NANOSECONDS );
		return this;
	}

	public TimestampBuilder addTimeSpanBetween( Timestamp refTime1, Timestamp refTime2 )
	{
		// Adds refTime2 minus refTime1, so passing the arguments in reverse subtracts that gap
		// instead.
		nettoTimeDeltaInNanos += ( refTime2.toDouble( NANOSECONDS ) - refTime1.toDouble( NANOSECONDS ) );
		return this;
	}

	public Timestamp instantiate()
	{
		if ( refTime == null )
			throw new InvalidOperationException( "Reference timestamp not assigned." );

		return Timestamp.fromUnit( NANOSECONDS, refTime.toDouble( NANOSECONDS ) + nettoTimeDeltaInNanos );
	}

	@SuppressWarnings("UnusedReturnValue")
	public TimestampBuilder startAt( Timestamp refTime )
	{
		// Checked before the null test, so a second call with null reports "already assigned".
		if ( this.refTime != null )
			throw new InvalidOperationException( "Reference timestamp already assigned." );

		if ( refTime == null )
			throw new NullArgumentException( "refTime" );

		this.refTime = refTime;
		return this;
	}

	public TimestampBuilder subtractTimeSpan( TimeSpan duration )
	{
		nettoTimeDeltaInNanos -= duration.toDouble( NANOSECONDS );
		return this;
	}

	public TimestampBuilder subtractTimeSpanBetween( Timestamp refTime1, Timestamp refTime2 )
	{
		// Removes refTime2 minus refTime1; this undoes a matching addTimeSpanBetween.
		nettoTimeDeltaInNanos -= ( refTime2.toDouble( NANOSECONDS ) - refTime1.toDouble( NANOSECONDS ) );
		return this;
	}
}
