/*
 * Static helpers for object arrays: building arrays of a given element type, appending,
 * prepending, copying ranges, searching, comparing, mapping elements through a Func1, and turning
 * arrays into strings or collections. New arrays come from newInstanceOf, which wraps
 * Array.newInstance, so results carry a real runtime element type. appendToCopy and prependOf
 * allocate first and then fill the new array with copyFrom. The toStringArray overloads run
 * through convert.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import lombok.val;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class ArrayOps
{
	private ArrayOps() {}

	@PendingTests
	@SuppressWarnings("unchecked")
	public static <T> T[] appendToCopy(
		T[] initialArray, T... newTrailingElements)
	{
		if (initialArray == null)
		{
			throw new NullArgumentException("initialArray");
		}
		else if (newTrailingElements == null)
		{
			throw new NullArgumentException("newTrailingElements");
		}

		// The result takes initialArray's runtime component type rather than the erased T, so
		// appending to a String[] yields a String[]; lengths add, e.g. 2 + 3 gives 5.
		T[] result = (T[]) newInstanceOf(
			initialArray.getClass().getComponentType(),
			initialArray.length + newTrailingElements.length);

		copyFrom(initialArray, result, 0);
		// Trailing elements start right after the originals, at index initialArray.length, so with
		// 2 originals they fill slots 2 to 4.
		copyFrom(newTrailingElements, result, initialArray.length);

		return result;
	}

	public static <T>
	boolean contains(
		@NonNull T target, T[] subject)
	{
		if (target == null)
		{
			throw new NullArgumentException("target");
		}

		// Each element is passed to ObjectOps.genericEquals as the first argument, and the scan
		// stops at the first match.
		for (int i = 0; i < subject.length; i += 1)
		{
			if (ObjectOps.genericEquals(subject[i], target))
			{
				return true;
			}
		}

		return false;
	}

	public static <T> boolean containsRefIn(T[] array, T arg)
	{
		for (int i = 0; i < array.length; i += 1)
		{
			T element = array[i];

			// The test is arg.equals(element), so arg must not be null; null elements are handed
			// to that equals call.
			if (arg.equals(element))
			{
				return true;
			}
		}

		return false;
	}

	public static <T> boolean containsRefInNullable(
		@Nullable T[] array, T arg)
	{
		// A null array counts as containing nothing.
		if (array == null) { return false; }
		else { return containsRefIn(array, arg); }
	}

	public static <T> boolean containsValueIn(T[] array, T arg)
	{
		for (int i = 0; i < array.length; i += 1)
		{
			T element = array[i];

			// The match is by reference identity, so an equal but distinct object is not found.
			if (arg == element) { return true; }
		}

		return false;
	}

	public static <T> boolean containsValueInNullable(
		@Nullable T[] array, T arg)
	{
		if (array == null) { return false; }
		else { return containsValueIn(array, arg); }
	}

	public static <T>
	boolean contentEquals(
		@NonNull T[] a, @NonNull T[] b)
	{
		if (a == null)
		{
			throw new NullArgumentException("a");
		}
		else if (b == null)
		{
			throw new NullArgumentException("b");
		}
		else if (a == b) { return true; }
		else if (a.length != b.length) { return false; }

		// This loop is reached only with two distinct arrays of equal length; the first pair that
		// genericEquals rejects returns false.
		for (int i = 0; i < a.length; i += 1)
		{
			if (ObjectOps.genericEquals(a[i], b[i]) == false)
			{
				return false;
			}
		}

		return true;
	}

	public static <T, U> U[] convert(
		T[] input,
		Class<U> outputClass,
		Func1<T, U> conversionFunc)
	{
		// The output array's element type comes from outputClass, and element i of input maps to
		// slot i.
		val result = newInstanceOf(
			outputClass, input.length);

		for (int i = 0; i < input.length; i += 1)
		{
			T element = input[i];
			result[i] = conversionFunc.invoke(element);
		}

		return result;
	}

	public static <T, U>
	U[] convertTo(Class<U> type, T[] array, Func1<T, U> conversionFunc)
	{
		U[] result = newInstanceOf(type, array.length);

		for (int i = 0; i < array.length; i += 1)
		{
			T element = array[i];
			result[i] = conversionFunc.invoke(element);
		}

		return result;
	}

	public static <T> void copyFrom(T[] src, T[] dest, int iDestStart, int iDestStop)
	{
		// The fourth argument is a count of elements read from the start of src, not an end index;
		// e.g. iDestStart 2 and iDestStop 3 copy src[0..2] into dest[2..4].
		for (int i = 0; i < (iDestStop); i += 1)
		{
			dest[iDestStart + i] = src[i];
		}
	}

	public static <T> T[] copyOf(T[] instance)
	{
		// This is a shallow copy: same length and runtime type, with the same element references.
		return Arrays.copyOf(instance, instance.length);
	}

	@PendingTests
	@SuppressWarnings("unchecked")
	public static <T> T[] copyOfRangeOf(T[] original, int iStart, int iEnd)
	{
		// iStart is inclusive and iEnd exclusive, so 1 and 4 give the elements at 1, 2 and 3; iEnd
		// below iStart gives a negative length, which Array.newInstance rejects.
		T[] result = (T[]) newInstanceOf(
			original.getClass().getComponentType(),
			(iEnd - iStart));

		for (int i = 0; i < (iEnd - iStart); i += 1)
		{
			result[i] = original[iStart + i];
		}

		return result;
	}

	public static <T> String elementsToStringSeparatedBy(String separator, T[] array, Func1<T, String> toStringFunc)
	{
		// result stays null for an empty array; otherwise the separator goes only between
		// elements, e.g. a and b with ", " give "a, b".
		String result = null;
		boolean madeResult = false;

		for (T element : array)
		{
			if (madeResult)
			{
				result += separator + toStringFunc.invoke(element);
			}
			else
			{
				result = toStringFunc.invoke(element);
				madeResult = true;
			}
		}

		return result;
	}

	@Nullable
	public static <T>
	Integer firstIndexOf(@NonNull T target, T[] subject)
	{
		if (target == null)
		{
			throw new NullArgumentException("target");
		}

		for (int i = 0; i < subject.length; i += 1)
		{
			if (ObjectOps.genericEquals(subject[i], target))
			{
				return i;
			}
		}

		// A miss yields null, not -1.
		return null;
	}

	public static <T> T getLastFrom(T[] arg)
	{
		// An empty array throws ArrayIndexOutOfBoundsException here.
		return arg[arg.length - 1];
	}

	@PendingTests
	public static <T> boolean isIndexInBoundsOf(T[] array, int index)
	{
		if (index < 0) { return false; }
		else { return index < array.length; }
	}

	/**
	 * Returns the varargs array itself, so passing an existing array hands back that same array.
	 */
	public static <T> T[] newFromVarArgs(T... args) { return args; }

	@SuppressWarnings("unchecked")
	public static <T> T[] newInstanceOf(Class<T> type, int length)
	{
		return (T[]) Array.newInstance(type, length);
	}

	public static <T> T[] prependOf(Class<T> type, T first, T... additional)
	{
		// One extra slot holds first at index 0, and additional fills indexes 1 onward.
		val result = newInstanceOf(type, additional.length + 1);
		result[0] = first;
		copyFrom(additional, result, 1);
		return result;
	}

	public static <T>
	void swapElementsFrom(T[] array, int i0, int i1)
	{
		T temp;

		// Equal indexes leave the array unchanged.
		temp = array[i0];
		array[i0] = array[i1];
		array[i1] = temp;
	}

	public static <T> ArrayList<T> toArrayList(T[] array)
	{
		val result = new ArrayList<T>();

		for (T element : array)
		{
			result.add(element);
		}

		return result;
	}

	public static <
		TElement,
		TCollection extends Collection<TElement>>
	TCollection toCollection(
		TElement[] array, Class<TCollection> collectionClass)
	{
		// The collection is created through ClassOps.newInstanceOf from collectionClass and filled
		// in array order.
		TCollection result = ClassOps.newInstanceOf(collectionClass);

		for (TElement element : array)
		{
			result.add(element);
		}

		return result;
	}

	public static <T> String toMultiLineString(T[] array)
	{
		String result = "";

		for (int i = 0; i < array.length; i += 1)
		{
			// A newline goes before every element except the first, so there is no trailing
			// newline and an empty array gives an empty string; a null element fails at toString.
			if (i > 0) { result += "\n"; }

			result += array[i].toString();
		}

		return result;
	}

	public static <T>
	String[] toStringArray(T[] input, Func1<T, String> toStringFunc)
	{
		return convert(input, String.class, toStringFunc);
	}

	public static <T> void copyFrom(T[] src, T[] dest, int iDestStart)
	{
		// All of src is copied, so dest needs at least iDestStart + src.length slots.
		copyFrom(src, dest, iDestStart, src.length);
	}

	public static <T> String[] toStringArray(T[] input)
	{
		return convert(
			input, String.class,
			new Func1<T, String>()
			{
				@Override public String invoke(T arg)
				{
					return arg.toString();
				}
			});
	}

	public static <T, U>
	U[] convertTo(Class<U> type, Collection<T> collection, Func1<T, U> conversionFunc)
	{
		// Slots follow the collection's iteration order, with i counting up from 0.
		U[] result = newInstanceOf(type, collection.size());
		int i = 0;

		for (T element : collection)
		{
			result[i] = conversionFunc.invoke(element);
			i += 1;
		}
		return result;
	}

	public static <T> String elementsToStringSeparatedBy(String separator, T[] array)
	{
		// Each element's own toString is used, so a null element throws.
		return elementsToStringSeparatedBy(separator, array, new Func1<T, String>() { @Override public String invoke(T e) { return e.toString(); } });
	}

	public static <T> String toMultiLineString(T[] array, Func1<T, String> delegatedGetString)
	{
		String result = "";

		for (int i = 0; i < array.length; i += 1)
		{
			if (i > 0) { result += "\n"; }

			result += delegatedGetString.invoke(array[i]);
		}

		return result;
	}
}
