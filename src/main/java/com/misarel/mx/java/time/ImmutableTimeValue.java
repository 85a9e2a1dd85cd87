package com.misarel.mx.java.time;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.exceptions.NullArgumentException;

import static com.misarel.mx.java.TimeUnit.SECONDS;

@SuppressWarnings( { "BooleanMethodIsAlwaysInverted", "unused", "SameParameterValue", "ClassEscapesDefinedScope", "WeakerAccess" } )
abstract class ImmutableTimeValue
{
	public static final TimeUnit DEFAULT_RESOLUTION = TimeUnit.MILLISECONDS;

	// -----
	protected final TimeUnit Unit;
	protected final double Value;

	// -----
	public ImmutableTimeValue( TimeUnit unit, double value )
	{
		// Rejected here because every conversion reads Unit, and a null Unit would only fail
		// later, far from the cause.
		if ( unit == null )
			throw new NullArgumentException( "unit == null" );

		this.Unit = unit;
		this.Value = value;
	}

	// -----
	public final TimeUnit getAccuracy()
	{
		return Unit;
	}

	// -----
	public double toDouble( TimeUnit unitExpectedAsOutput )
	{
		// When the units already match, Value is returned exactly, without a round trip through
		// convertFromTo.
		return this.Unit == unitExpectedAsOutput ? Value : TimeUnit.convertFromTo( this.Unit, unitExpectedAsOutput, Value );
	}

	public float toFloat( TimeUnit unitExpectedAsOutput )
	{
		return (float) toDouble( unitExpectedAsOutput );
	}

	public int toInt( TimeUnit unitExpectedAsOutput )
	{
		// A narrowing cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2. Values
		// beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
		return (int) toDouble( unitExpectedAsOutput );
	}

	public long toLong( TimeUnit unitExpectedAsOutput )
	{
		// Truncates in the same way as toInt, but with the wider long range.
		return (long) toDouble( unitExpectedAsOutput );
	}

	@Override
	public int hashCode()
	{
		// Hashed in the largest unit: the subclasses' equals compares truncated values in the finer
		// of the two units, and values equal there share the same truncated value in the largest.
		TimeUnit[] aValuesFromSmallToLarge = TimeUnit.valuesSmallToLarge();
		return Long.valueOf( toLong( aValuesFromSmallToLarge[aValuesFromSmallToLarge.length - 1] ) ).hashCode();
	}

	// -----
	public double toSecondsDouble()
	{
		return toDouble( SECONDS );
	}

	public float toSecondsFloat()
	{
		return toFloat( SECONDS );
	}

	public final int toSecondsInt()
	{
		return toInt( SECONDS );
	}

	public final long toSecondsLong()
	{
		return toLong( SECONDS );
	}

	// -----
	@Override
	public String toString()
	{
		return "AbstractTimeValue{unit=" + Unit + ", value=" + Value + '}';
	}
}
