/*
 * Static integer helpers: in-place arithmetic on mutable holders and table counters, clamping and
 * wrapping values into ranges, rounding fractions and powers, aggregates over iterables, parsing,
 * and padded or bit-segmented formatting. The holder overloads all route through an addTo that
 * reads the value, writes the sum back and returns the same holder, so calls can be chained. Both
 * padding formatters size their padding with getDigitCount. The private constructor means the
 * class is only used through its static members.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.extension.IRef;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.CountInArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.NullElementInArgumentException;
import com.misarel.mx.java.interfaces.ITable;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class IntOps
{
	public static IProperty<Integer> decrement(final IProperty<Integer> subject)
	{
		return subtractFrom(subject, 1);
	}
	
	
	public static IProperty<Integer> increment(final IProperty<Integer> subject)
	{
		return addTo(subject, 1);
	}
	
	
	/**
	 * Reads, adds and writes back in two separate calls, so the sum wraps on int overflow. Returns
	 * the argument itself for chaining.
	 */
	public static IProperty<Integer> addTo(final IProperty<Integer> subject, final int valueToAdd)
	{
		subject.set(subject.get() + valueToAdd);
		
		return subject;
	}
	
	
	public static IProperty<Integer> subtractFrom(final IProperty<Integer> subject, final int valueToSubtract)
	{
		return addTo(subject, -valueToSubtract);
	}
	
	
	public static int clamp(final int value, final int minValue, final int maxValue)
	{
		if (value < minValue) { return minValue; }
		else if (value > maxValue) { return maxValue; }
		else { return value; }
	}
	
	
	/**
	 * The division is done in double so the remainder survives until rounding. A zero denominator
	 * gives an infinity or NaN here rather than an ArithmeticException.
	 */
	public static int ceilFraction(final int numerator, final int denominator)
	{
		return dp.ceilToInt(numerator / (double)denominator);
	}
	
	
	public static int floorFraction(final int numerator, final int denominator)
	{
		return dp.floorToInt(numerator / (double)denominator);
	}
	
	
	private static final boolean OPTIMIZE = true;
	/**
	 * Treats valueMaxExc as an inclusive bound by widening it by one before wrapping, so with a
	 * minimum of 1 and a maximum of 3, the value 4 wraps to 1.
	 */
	public static int fracInc(final int value, final int valueMin, final int valueMaxExc)
	{
		return fracExc(value, valueMin, valueMaxExc+1);
	}
	
	
	@Deprecated
	public static int fracPositive(int value, final int modulus)
	{
		// Steps one modulus at a time, so the loop count grows with the distance from the range.
		// For example, -7 with modulus 5 goes to -2 and then to 3.
		while (value >= modulus) { value -= modulus; }
		while (value < 0) { value += modulus; }
		
		return value;
	}
	
	
	public static int fracExc(int value, final int valueMin, final int valueMaxExc)
	{
		// With OPTIMIZE true, each of these conditions holds whatever the arguments. Out-of-range
		// values therefore reach the wrapping below instead of failing here.
		assert(OPTIMIZE || 0 <= valueMin);
		assert(OPTIMIZE || valueMin <= value);
		assert(OPTIMIZE || valueMin < valueMaxExc);
		assert(OPTIMIZE || value < valueMaxExc);
		
		
		final int minMaxDelta = valueMaxExc-valueMin;
		
		if (minMaxDelta <= 0)
		{
			throw new IllegalArgumentException("minMaxDelta <= 0");
		}
		
		else if (value >= valueMaxExc)
		{
			// Removes whole spans of the range width, measured from valueMin. For example, with
			// min 5, maxExc 10 and value 12, the width is 5, (12-5)/5 is 1, and the result is 7.
			value -= (((value-valueMin) / minMaxDelta) * minMaxDelta);
		}
		
		else if (value < valueMin)
		{
			// Adds enough whole spans to reach the range. Measuring from valueMaxExc-1 rounds the
			// span count up. For example, with min 0, maxExc 10 and value -3, (9+3)/10 is 1, so 10
			// is added and the result is 7.
			value += (((valueMaxExc-1-value) / minMaxDelta) * minMaxDelta);
		}
		
		return value;
	}
	
	
	public static int sign(final int value)
	{
		if (value > 0) { return 1; }
		else if (value < 0) { return -1; }
		else { return 0; }
	}
	
	
	public static int floorToPowerOf(final int power, final int value)
	{
		if (power < 1) { throw new ArgumentOutOfBoundsException("'" + power + "' < 1."); }
		
		// Inputs of 1 or less return 1 before reaching the logarithm. The Math.max below also
		// keeps every result at least 1.
		if (value <= 1)
		{
			return 1;
		}
		
		return Math.max(1, dp.floorToInt(dp.log(value, power)));
	}
	
	public static int floorToPowerOf(final int power, final long value)
	{
		if (power < 1) { throw new ArgumentOutOfBoundsException("'" + power + "' < 1."); }
		
		if (value <= 1)
		{
			return 1;
		}
		
		return Math.max(1, dp.floorToInt(dp.log(value, power)));
	}
	
	
	@PendingTests
	public static int ceilToPowerOf(final int power, final int value)
	{
		if (power < 1) { throw new ArgumentOutOfBoundsException("'" + power + "' < 1."); }
		
		if (value <= 1)
		{
			return 1;
		}
		
		return Math.max(1, dp.ceilToInt(dp.log(value, power)));
	}
	
	
	private IntOps() { }
	
	
	public static boolean equals(
		final @Nullable Integer ____1,
		final @Nullable Integer ____2)
	{
		return ObjectOps.genericEquals(____1, ____2);
	}
	
	
	/**
	 * Throws on a null element and throws when nothing was iterated. The null check runs first, so
	 * a null also fails when it is the first element.
	 */
	public static int min(final Iterable<Integer> values)
	{
		Integer minValue = null;
		for (final Integer value : values)
		{
			if (value == null) { throw new NullElementInArgumentException("values"); }
			
			if (minValue != null)
			{
				minValue = Math.min(minValue, value);
			}
			
			else
			{
				minValue = value;
			}
		}
		
		if (minValue == null) { throw new CountInArgumentOutOfBoundsException("'values' did not contain any elements."); }
		return minValue;
	}
	
	
	public static int max(final int value1, final int value2, final int... values)
	{
		int maxValue = Math.max(value1, value2);
		
		for (int i=0; i<values.length; i++)
		{
			maxValue = Math.max(maxValue, values[i]);
		}
		
		return maxValue;
	}
	
	
	/**
	 * Returns null for an empty iterable. A null from getIntFunc fails when it is unboxed into
	 * intValue.
	 */
	@Nullable
	public static <T> Integer maxFrom(
		final Iterable<T> values,
		final Func1<T, Integer> getIntFunc)
	{
		Integer maxValue = null;
		
		for (final T value : values)
		{
			final int intValue = getIntFunc.invoke(value);
			
			if (maxValue != null)
			{
				maxValue = Math.max(maxValue, intValue);
			}
			else
			{
				maxValue = intValue;
			}
		}
		
		return maxValue;
	}
	
	
	public static int max(final Iterable<Integer> values)
	{
		Integer maxValue = null;
		for (final Integer value : values)
		{
			if (value == null) { throw new NullElementInArgumentException("values"); }
			
			if (maxValue != null)
			{
				maxValue = Math.max(maxValue, value);
			}
			
			else
			{
				maxValue = value;
			}
		}
		
		if (maxValue == null) { throw new CountInArgumentOutOfBoundsException("'values' did not contain any elements."); }
		return maxValue;
	}
	
	
	public static String toStringWithLeadingZeros(
		final int value,
		final int totalCharCount)
	{
		final int digitCount = getDigitCount(value);
		
		// The minus sign takes one character of the width. For example, -42 with width 6 has 2
		// digits, so 6-2-1 = 3 zeros are added, giving "-00042".
		final int leadingZeroCount = totalCharCount - digitCount - (value < 0 ? 1 : 0);
		
		if (leadingZeroCount <= 0)
		{
			return Integer.toString(value);
		}
		
		else if (leadingZeroCount == 1)
		{
			// With exactly one zero, the sign is written ahead of it, so 7 with width 2 becomes
			// "07".
			return
				(value >= 0 ? "" : "-")
				+ "0"
				+ Math.abs(value);
		}
		
		else
		{
			final StringBuilder sb = new StringBuilder();
			
			if (value < 0)
			{
				sb.append('-');
			}
			
			for (int i=0; i<leadingZeroCount; i++)
			{
				sb.append('0');
			}
			
			// the sign has already been written above
			sb.append(Math.abs(value));
			
			return sb.toString();
		}
	}
	
	
	public static int getDigitCount(final int value)
	{
		// Takes the floor of log10 plus one. For example, 999 gives 3.9996, which becomes 3, and
		// 1000 gives 4. Max with 1 sends 0 to log10(1), so 0 counts as one digit.
		return (int)(Math.log10(Math.max(1, Math.abs(value))) + 1);
	}
	
	
	@PendingTests
	public static String toBinaryStringSegmented(final int n, final int segmentLength)
	{
		if (segmentLength < 0)
			throw new ArgumentOutOfBoundsException("segmentLength < 0");
		
		final String str = Integer.toBinaryString(n);
		
		// Integer.toBinaryString drops leading zeros, so the output is padded back to all 32 bits.
		final int leadingZeroCount = 32 - str.length();
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i=0; i<32; i++)
		{
			// Puts a dash before every segmentLength-th bit. For example, 5 with segments of 4
			// becomes eight 4-bit groups ending in "-0101".
			if (i != 0 && i % segmentLength == 0)
			{
				sb.append("-");
			}
			
			if (i >= leadingZeroCount)
			{
				final char c = str.charAt(i - leadingZeroCount);
				sb.append(Character.toString(c));
			}
			else
			{
				sb.append("0");
			}
		}
		
		return sb.toString();
	}
	
	
	@PendingTests
	public static String toBinaryStringSegmented(final int n)
	{
		return toBinaryStringSegmented(n, 4);
	}
	
	
	public static boolean containsFlagsIn(final int value, final int flags)
	{
		// True only when every bit set in flags is also set in value, so flags of 0 always match.
		return (value & flags) == flags;
	}
	
	
	public static <T> int sumFrom(final Iterable<T> values, final Func1<T, Integer> getIntFunc)
	{
		int sum = 0;
		for (final T obj : values)
		{
			// A null from getIntFunc fails on unboxing, and the sum wraps on overflow.
			sum += getIntFunc.invoke(obj);
		}
		return sum;
	}
	
	
	public static int countDigits(final int value)
	{
		// Same count as getDigitCount; 0 and 1 through 9 all give 1.
		return (int)Math.log10(Math.max(1, Math.abs(value))) + 1;
	}
	
	
	public static int parseFrom(final String str)
	{
		try
		{
			return Integer.parseInt(str);
		}
		catch (final NumberFormatException ____)
		{
			// The NumberFormatException is swapped for a RuntimeException that carries no message
			// or cause.
			throw new RuntimeException();
		}
	}
	
	
	public static Integer[] toBoxedValueArray(final int[] subject)
	{
		final Integer[] outArray = new Integer[subject.length];
		
		for (int i=0; i<subject.length; i++)
		{
			outArray[i] = subject[i];
		}
		
		return outArray;
	}
	
	
	@Nullable
	public static Integer tryParseFrom(final String str)
	{
		try
		{
			// Integer.parseInt also throws NumberFormatException for a null string, so null input
			// returns null.
			return Integer.parseInt(str);
		}
		catch (final NumberFormatException ____)
		{
			return null;
		}
	}
	
	
	@PendingTests
	public static String toStringWithLeadingChars(final int value, final int totalCharCount, final char leadingChar)
	{
		final int digitCount = getDigitCount(value);
		
		// Unlike the zero version, the fill goes before the sign. For example, -42 with width 6
		// and '*' gives "***-42".
		final int leadingCharCount = totalCharCount - digitCount - (value < 0 ? 1 : 0);
		
		if (leadingCharCount <= 0)
		{
			return Integer.toString(value);
		}
		
		else if (leadingCharCount == 1)
		{
			return
				(Character.toString(leadingChar)
				+ value);
		}
		
		else if (leadingCharCount == 2)
		{
			return
				(Character.toString(leadingChar)
				+ leadingChar
				+ value);
		}
		
		else
		{
			final StringBuilder sb = new StringBuilder();
			
			for (int i=0; i<leadingCharCount; i++)
			{
				sb.append(leadingChar);
			}
			
			sb.append(value);
			
			return sb.toString();
		}
	}
	
	
	public static String toStringWithLeadingSpaces(final int value, final int totalCharCount)
	{
		return toStringWithLeadingChars(value, totalCharCount, ' ');
	}
	
	
	public static int[] createRange(final int iStart, final int iStop)
	{
		// The range is half-open, [iStart, iStop). For example, (3, 6) gives {3, 4, 5}, and any
		// iStop at or below iStart gives an empty array.
		final int elementCount = Math.max(0, iStop-iStart);
		final int[] outValues = new int[elementCount];
		
		for (int i=0; i<outValues.length; i++)
		{
			outValues[i] = iStart + i;
		}
		
		return outValues;
	}
	
	
	public static IRef<Integer> addTo(final IRef<Integer> subject, final int valueToAdd)
	{
		subject.assign(subject.value() + valueToAdd);
		
		return subject;
	}
	
	
	public static IRef<Integer> subtractFrom(final IRef<Integer> subject, final int valueToSubtract)
	{
		return addTo(subject, -valueToSubtract);
	}
	
	
	public static IRef<Integer> increment(final IRef<Integer> subject)
	{
		return addTo(subject, 1);
	}
	
	
	@PendingTests
	public static <TKey> void increment(
		final ITable<TKey, Integer> table,
		final TKey key,
		final boolean initIfAbsent)
	{
		// A missing key is created with 1 only when initIfAbsent is set. Otherwise the existing
		// value is read and rewritten plus one.
		if (initIfAbsent && !table.containsKey(key))
		{
			table.add(key, 1);
		}
		else
		{
			table.set(key, table.get(key) + 1);
		}
	}
	
	
	@PendingTests
	public static <TKey> void decrement(
		final ITable<TKey, Integer> table,
		final TKey key,
		final boolean initIfAbsent)
	{
		if (initIfAbsent && !table.containsKey(key))
		{
			table.add(key, -1);
		}
		else
		{
			table.set(key, table.get(key) - 1);
		}
	}
	
	
	@PendingTests
	public static <TKey> void decrement(
		final ITable<TKey, Integer> table,
		final TKey key,
		final int autoEntryClearThresholdValue)
	{
		// A missing key is left untouched. Once the decremented value is no longer above the
		// threshold, the entry is removed instead of stored. For example, with threshold 0, the
		// value 2 becomes 1, and the value 1 is removed.
		if (!table.containsKey(key)) { return; }
		
		final int newValue = table.get(key) - 1;
		
		if (newValue > autoEntryClearThresholdValue)
		{
			table.set(key, newValue);
		}
		else
		{
			table.remove(key);
		}
	}
}
