/*
 * Boolean helpers: checking a predicate over an Iterable, null-aware equality, flipping an
 * IProperty, and parsing text to a nullable Boolean.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class BoolOps
{
	private BoolOps() {}

	public static <T>
	boolean areAllTrue(
		Iterable<T> args, Func1<T, Boolean> predicate)
	{
		if (predicate == null)
		{
			throw new NullArgumentException("predicate");
		}

		// Stops at the first element the predicate rejects; an empty Iterable gives true.
		for (T element : args)
		{
			if (predicate.invoke(element) == false)
			{
				return false;
			}
		}

		return true;
	}

	public static boolean equals(Boolean a, Boolean b)
	{
		return ObjectOps.genericEquals(a, b);
	}

	public static <T>
	boolean isAnyFalse(
		Iterable<T> args, Func1<T, Boolean> predicate)
	{
		if (predicate == null)
		{
			throw new NullArgumentException("predicate");
		}

		// This is the negation of areAllTrue, so an empty Iterable gives false.
		for (T element : args)
		{
			if (predicate.invoke(element) == false)
			{
				return true;
			}
		}

		return false;
	}

	public static void toggle(IProperty<Boolean> property)
	{
		property.set(property.get() ? false : true);
	}

	@Nullable
	@PendingTests
	public static Boolean tryParseFrom(String string)
	{
		if (string == null)
		{
			return null;
		}

		Boolean result = null;

		// Matching ignores case, so "TRUE" parses to true; any other text, including surrounding
		// spaces, returns null.
		switch (string.toLowerCase())
		{
		case "false": result = false; break;
		case "true": result = true; break;

		default: break;
		}

		return result;
	}
}
