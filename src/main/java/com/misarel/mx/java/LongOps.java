/*
 * Static helpers for long values: read-modify-write operations on IProperty<Long> holders,
 * comparisons, wrapping into a range, bit access and counting, binary formatting and parsing. The
 * property helpers each do a get followed by a set, and increment, decrement and subtractFrom are
 * all routed through addTo.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class LongOps
{
	private LongOps()
	{
	}
	
	public static IProperty<Long> addTo(IProperty<Long>subject, long arg)
	{
		subject.set(subject.get()+arg);
		return subject;			
	}
		
	public static int countDigits(long subject)
	{		
		// Zero is bumped to 1 because log10(0) is negative infinity; e.g. -123 becomes 123,
		// floor(log10) is 2, giving 3 digits.
		subject = Math.abs(subject);
		if (subject == 0)
			subject++;
		
		return (int)Math.log10(subject)+1;
	}
	
	public static IProperty<Long> decrement(IProperty<Long> subject)
	{
		return subtractFrom(subject, 1);
	}
	
	public static boolean evaluate(long left, ValueComparisonOperator operator, long right)
	{
		// Switching on a null operator throws NullPointerException; a constant not listed falls
		// through to NotImplementedException.
		switch(operator)
		{
			case EQUAL_OR_GREATER_THAN:		return left >= right;			
			case EQUAL_TO:					return left == right;
			case GREATER_THAN:				return left > right;
			case LESS_OR_EQUAL_TO:			return left <= right;
			case LESS_THAN:					return left < right;
			case NOT_EQUAL:					return left != right;
		}
		throw new NotImplementedException();
	}
	
	/**
	 * Clamps into the range, but wraps as if to the other side on overflow.
	 * Breaking point is inclusive to top.
	 */
	public static long fracExc(long arg, long min, long max)	// max exclusive only
	{
		long minMaxDelta=max-min;
		if (minMaxDelta <=0)
			throw new IllegalArgumentException("minMaxDelta <= 0");
		
		// Example with min 0 and max 10 (delta 10): arg 23 loses 2*10 to give 3, arg 10 gives 0,
		// and arg -3 gains (2/10+1)*10 = 10 to give 7.
		if (arg>=max)
			arg -= ((arg-min)/minMaxDelta)*minMaxDelta;		
		else if (arg<min)			
			arg += ((min-arg-1)/minMaxDelta + 1)*minMaxDelta;
		return arg;
	}
	
	/**
	 * Clamps into the range, but wraps as if to the other side on overflow.
	 * Top and bottom inclusive.
	 */
	public static long fracInc(long arg, long min, long max)
	{
		// Widening max by one makes it reachable: fracInc(10, 0, 10) returns 10 and 11 wraps to 0.
		return fracExc(arg, min, max + 1);
	}
	
	public static long getAndIncrement(IProperty<Long> subject)
	{
		long old=subject.get();
		subject.set(old+1);		
		return old;
	}
	
	public static boolean getBit(long subject, int position)
	{
		// Java uses only the low six bits of the shift count, so position 64 reads bit 0; no range
		// check happens here.
		long arg = (subject >> position) & 1;
		if (arg == 1)
			return true;
		
		if (arg != 0)
			throw new FailsafeException();
		
		return false;
	}
	
	public static IProperty<Long> increment(IProperty<Long> subject)
	{
		return addTo(subject, 1);		
	}
	
	public static long incrementAndGet(IProperty<Long>subject)
	{
		long result=subject.get()+1;
		subject.set(result);
		return result;
	}

	@PendingTests
	public static long setBit(long subject, int position, boolean value)
	{
		// The range checks are needed because the shift would otherwise wrap the position
		// silently; 1l keeps the shift in 64-bit arithmetic.
		if (position < 0)
			throw new ArgumentOutOfBoundsException("position < 0");
		if (position >= 64)
			throw new ArgumentOutOfBoundsException("position >= 64");
		
    	if (value)    		
    		subject |= (1l << position);
    	else
    		subject &=~(1l << position);
    	
    	return subject;
	}
    
    public static IProperty<Long> subtractFrom(IProperty<Long> subject, long value)
    {
    	return LongOps.addTo(subject, -value);
    }
    
    public static <T> long sumFrom(Iterable<T> subjects, Func1<T,Long> getValueFunc)
	{
		long result=0;		
		for(T s : subjects)
			result+= getValueFunc.invoke(s);

		return result;
	}
	
	@PendingTests
	public static String toBinaryStringSegmented(long subject)
	{
		return LongOps.toBinaryStringSegmented(subject, 4);
	}
	
	@PendingTests
	public static String toBinaryStringSegmented(long subject, int segmentLength)
	{		
		if (segmentLength < 0)
			throw new ArgumentOutOfBoundsException("segmentLength < 0");

		String str = Long.toBinaryString(subject);
		// Long.toBinaryString drops leading zeros, so nXs zeros are written first to pad to 64
		// bits; a dash goes before every segmentLength-th bit, e.g. 5 with length 4 gives fifteen
		// "0000" groups followed by "0101".
		int nXs = 64 - str.length();
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < 64; i++)
		{
			if (i != 0 && i % segmentLength == 0)
				result.append("-");

			if (i >= nXs)
				result.append(Character.toString(str.charAt(i - nXs)));
			else
				result.append("0");
		}

		return result.toString();
	}
	
	@Nullable
	public static Long tryParseFrom(String subject)
	{
		try
		{
			// Long.parseLong throws NumberFormatException for null as well as for malformed text,
			// so both come back as null.
			return Long.parseLong(subject);
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}
	
    public static int countNumberOfBitsSet(long value)  {
    	// Parallel bit count: the steps sum bits within 2-bit, then 4-bit, then 8-bit fields, and
    	// the multiply gathers all byte sums into the top byte, read by the shift of 56; e.g.
    	// 0b1011 yields 3. Unsigned shifts keep the sign bit from spreading.
    	long count = value - ((value >>> 1) & 0x5555555555555555L); 
    	count = (count & 0x3333333333333333L) + ((count >>> 2) & 0x3333333333333333L); 
    	return (int)((((count + (count >>> 4)) & 0xF0F0F0F0F0F0F0FL) * 0x101010101010101L) >>> 56);   	
	}

	public static boolean hasAllBitsFrom(long value, long mask)
	{
		// A zero mask makes this true for any value, while hasAnyBitsFrom returns false for it.
		return (value & mask) == mask;
	}

	public static boolean hasAnyBitsFrom(long value, long mask)
	{
		return (value & mask) != 0;
	}
	

	/**
	 * NOTE: Value == 0 returns 0;
	 */
	public static long sign(long value) {				
		
		if (value > 0)
			return 1;
		
		if (value < 0)
			return -1;
		
		return 0;
	}		
}
