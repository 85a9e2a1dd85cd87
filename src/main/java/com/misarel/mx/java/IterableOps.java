package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.DuplicateKeyException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReadableList;
import com.misarel.mx.java.interfaces.IReadableTable;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * An easy-to-use collection of utilities for operations performed on {@link Iterable} data structures. <br>
 * <br>
 * Methods include mappings, reduction, finding elements, and much more.
 */
public final class IterableOps {
	private IterableOps() {
	}

	/**
	 * Asserts that the argument {@code items} does not contain 'null' elements. Useful for asserts.
	 * 
	 * @param items The collection of items to verify.
	 */
	public static <T> void __assertNonNullElements(Iterable<T> items) {
		for (T item : items) {
			if (item == null) throw new AssertionError("Encountered 'null' element.");
		}
	}

	/**
	 * Iterates all elements in {@code elements} and returns whether all elements are equal to {@code refInstance}. Each element is first
	 * converted using {@code conversionFunc} before being compared.
	 * 
	 * @param refInstance A reference instance to compare all converted elements in {@code elements} against.
	 * @param elements The elements which to compare against {@code refInstance}.
	 * @param conversionFunc The function used to convert each element before comparison.
	 * @return Whether every element in {@code elements} is equal to {@code refInstance}.
	 */
	public static <T, U> boolean allGenericEquals(U refInstance, Iterable<T> elements, Func1<T, U> conversionFunc) {
		/* ---- Assert ---- */
		if (conversionFunc == null) throw new NullArgumentException("conversionFunc");
		/* ---- Begin Main Method Logic ---- */
		for (T element : elements) {
			// Each element is converted before comparison, so the reference must match the
			// converted form; an empty collection yields true.
			if (!ObjectOps.genericEquals(refInstance, conversionFunc.invoke(element))) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Executes an action on each element. The elements are first copied to a list, then handled one after another.
	 *
	 * @param elements The enumerable of elements to operate on.
	 * @param concurrentHandler The action to perform on each element.
	 */
	public static <T> void concurrentForEach(Iterable<T> elements, Action1<T> concurrentHandler) {
		// Iterating a copy lets the handler modify the source collection without disturbing this
		// loop; elements added during iteration are not visited.
		forEach(IterableOps.toArrayList(elements), concurrentHandler);
	}
	/**
	 * Returns whether any element occurs more than once in the collection (as determined by a {@link HashSet}).
	 */
	@PendingTests
	public static <T> boolean containsDuplicates(Iterable<T> items) {
		HashSet<T> hset = new HashSet<>();
		for (T t : items) {
			// HashSet.add returns false when an equal element is already present, so this stops at
			// the first repeat; a second null also counts as a duplicate.
			if (!hset.add(t)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Iterates all elements in {@code iterable} and returns a boolean indicating whether the 'genericEquals' method of {@link ObjectOps}
	 * evaluates {@code searchTarget} to be equal to any of the elements.
	 * 
	 * @param iterable The collection of the objects to search through (using ObjectOps generic-equals).
	 * @param searchTarget The object to search for in the {@code iterable}.
	 */
	public static <T> boolean containsIn(Iterable<T> iterable, T searchTarget) {
		return containsWhereIn(iterable, x -> ObjectOps.genericEquals(x, searchTarget));
	}

	/**
	 * Returns whether the argument enumerable contains any 'null' elements. It short-circuits with an affirmative result as early as possible.
	 * 
	 * @param args enumerable to scan.
	 * @return Whether the argument enumerable contains at least one 'null' element
	 */
	public static <T> boolean containsNullElement(Iterable<T> args) {
		for (T arg : args) {
			if (arg == null) { return true; }
		}
		return false;
	}
	/**
	 * Iterates all elements in {@code iterable} and evaluates the result of {@code predicate} for each element.
	 * 
	 * @param iterable The objects to test against the predicate.
	 * @param predicate The predicate to test elements from {@code iterable} by.
	 * @return True when at least one of the {@code iterable} elements evaluates to true; false if the enumerable does not contain elements, or
	 *         all elements evaluate false.
	 */
	public static <T> boolean containsWhereIn(Iterable<T> iterable, Func1<T, Boolean> predicate) {
		/* Begin-Assert */
		if (predicate == null) throw new NullArgumentException("predicate");
		/* End-Assert */
		for (T item : iterable) {
			// A null Boolean from the predicate fails on unboxing here with a
			// NullPointerException.
			if (predicate.invoke(item)) { return true; }
		}
		return false;
	}
	/**
	 * Specialization semantics: Identifies a conversion function, converting from T to U.
	 */
	public static <T, U> ArrayList<U> convert(Iterable<T> elements, Func1<T, U> conversionFunc) {
		ArrayList<U> list = new ArrayList<>();
		for (T elem : elements) {
			list.add(conversionFunc.invoke(elem));
		}
		return list;
	}
	/**
	 * Copies the elements into a new list typed by the supertype, because a list of T cannot be
	 * used where a list of U is expected.
	 */
	public static <T extends U, U> ArrayList<U> convertToCommonSuperclass(Iterable<T> elements) {
		return convert(elements, (Func1) IdentityIterableFunc.INSTANCE);
	}

	static Object identity(Object element) {
		return element;
	}

	/**
	 * Counts the size of {@code items}, by iterating through all elements and incrementing a counter.
	 */
	public static <T> int count(Iterable<T> items) {
		int intCount = 0;
		// The count is an int, so a collection with more than Integer.MAX_VALUE elements wraps to
		// a negative value.
		for (T t : items)
			intCount++;
		return intCount;
	}
	/**
	 * Counts the size of {@code items}, by iterating through all elements, incrementing a counter when {@code whereFunc.invoke(t)} evaluates
	 * {@code true}.
	 */
	public static <T> int countFrom(Iterable<T> items, Func1<T, Boolean> whereFunc) {
		int intCount = 0;
		for (T item : items) {
			if (whereFunc.invoke(item)) {
				intCount++;
			}
		}
		return intCount;
	}

	public static <T> String elementsToStringSeparatedBy(String separator, Iterable<T> args, Func1<T, String> toStringFunc) {
		// The builder is only created once the first element arrives, so an empty input never
		// allocates one.
		StringBuilder strBuilder = null;
		boolean bHasValues = false;
		for (T elem : args) {
			// The separator goes before every element except the first; for "a","b","c" with ","
			// the result is "a,b,c".
			if (bHasValues) {
				strBuilder.append(separator);
				strBuilder.append(toStringFunc.invoke(elem));
				continue;
			}
			strBuilder = new StringBuilder();
			strBuilder.append(toStringFunc.invoke(elem));
			bHasValues = true;
		}
		// An empty input returns the literal "(NONE)" rather than an empty string, so callers
		// cannot tell it apart from one element whose text is "(NONE)".
		return bHasValues ? strBuilder.toString() : "(NONE)";
	}
	public static <TIn, TOut> TOut findFirst(Iterable<TIn> elements, Func1<TIn, Boolean> where, Func1<TIn, TOut> select) {
		for (TIn elem : elements) {
			if (where.invoke(elem)) { return select.invoke(elem); }
		}
		// The select function runs only on the matching element; with no match it is never called.
		throw new ArgumentStateException("Could not find element that matches predicate.");
	}
	/**
	 * Searches for and returns the first element that makes {@code predicate} return an affirmative value, by iterating through all elements.
	 * <br>
	 * Note: The method throws an {@link ArgumentStateException} when no element can be found; Guaranteeing that callers of this method, can
	 * handle things as if they were dealing with {@code IEnumerable}.First() semantics in Microsoft .NET C#.
	 */
	public static <T> T findFirstFrom(Iterable<T> elements, Func1<T, Boolean> predicate) {
		for (T elem : elements) {
			if (predicate.invoke(elem)) { return elem; } // <- Return
		}
		throw new ArgumentStateException("Could not find element that matches predicate.");
	}

	/**
	 * Iterates {@code elements} to search for and return the first element that makes {@code predicate} return an affirmative value. <br>
	 * Note: If no element could be found, this method returns {@code null} (same semantics as C# Microsoft .NET
	 * {@code IEnumerable}.FirstOrDefault() for reference types)
	 */
	@Nullable
	public static <T> T findFirstNullableFrom(Iterable<T> elements, Func1<T, Boolean> predicate) {
		for (T elem : elements) {
			if (predicate.invoke(elem)) { return elem; } // <- Return
		}
		// A null return is ambiguous when the collection itself holds null elements that match.
		return null;
	}
	public static <T> void forEach(Iterable<T> elements, Action1<T> handler) {
		/* ---- Assert ---- */
		if (handler == null) throw new NullArgumentException("handler");
		/* ---- Main Method Logic ---- */
		for (T elem : elements) {
			handler.invoke(elem);
		}
	}
	/**
	 * Creates and returns a new LINQ-style query: {@code from (Iterable<T> elements)}, where elements is iterated to match the predicate.
	 */
	public static <T> IQueryDefWhere<T> from(Iterable<T> elements) {
		return new QueryImpl<T>().from(elements);
	}
	/**
	 * Returns the elements of the array as an iterable list.
	 */
	public static <T> Iterable<T> fromArray(T[] items) {
		return ArrayOps.toArrayList(items);
	}

	/**
	 * Uses an iterable collection of potential values (and applying 'valueToKeyFunc' on each of those values respectively), to generate a
	 * regular {@link Hashtable} key-value lookup table as: {@code Hashtable(Key,Value)}.<br>
	 * <br>
	 * 
	 * @throws DuplicateKeyException If the key-function generates the same key twice (or more).
	 */
	public static <TKey, TValue> Hashtable<TKey, TValue> generateLookupTableForValues(Iterable<TValue> values, Func1<TValue, TKey> valueToKeyFunc) {
		Hashtable<TKey, TValue> table = new Hashtable<>();
		for (TValue value : values) {
			TKey key = valueToKeyFunc.invoke(value);
			// Checked before put, so the first value for a key is never overwritten; the table is
			// left partly built when this throws.
			if (table.containsKey(key)) { throw new DuplicateKeyException("Provided value-from-key function delegate generated the same key for two different elements from provided value collection."); }
			// Hashtable rejects null keys and values, so a null value or a null key from the
			// function throws a NullPointerException.
			table.put(key, value);
		}
		return table;
	} // <- Method [GenerateLookupTableForValues]
	/**
	 * Uses an iterable collection of potential values (and applying 'valueToKeyFunc' on each of those values respectively), to generate a
	 * read-only key-value lookup table.<br>
	 * <br>
	 * @throws DuplicateKeyException If the key-function generates the same key twice (or more).
	 */
	public static <TKey, TValue> IReadableTable<TKey, TValue> generateReadonlyLookupTableForValues(Iterable<TValue> values, Func1<TValue, TKey> valueToKeyFunc) {
		// The intermediate table is local and never escapes, so only the copy is handed out.
		return StrictHashtable.fromCopyOf(generateLookupTableForValues(values, valueToKeyFunc));
	} // <- Method
	/**
	 * Determine whether an enumerable of arguments is equal to a single value.
	 * 
	 * @param iterable The elements to check.
	 * @param element The value the single element is compared to (using 'ObjectOps.genericEquals()').
	 * @return whether the argument enumerable only contains the single {@code element}.
	 */
	public static <T> boolean isOnlyItemIn(Iterable<T> iterable, T element) {
		int iterationCount = 0; // <- tracks the number of iterations.
		for (T arg : iterable) {
			// The counter is bumped before the comparison, so a second element returns false even
			// if it also equals the target.
			if (++iterationCount > 1) // [Main Work]
				return false; // <- Return {false} at first sign of multiple elements.
			if (!ObjectOps.genericEquals(arg, element)) // [Main Work]
				return false; // <- Return {false} at  first discrepancy.
		}
		// An empty collection reaches here with a count of 0 and returns false.
		return (iterationCount == 1); // <- return {true} if there was only a single element (and there
									  // was no discrepancy)
	}
	public static <T> boolean isPresentIn(Iterable<T> elements, Func1<T, Boolean> predicate) {
		for (T elem : elements) {
			if (predicate.invoke(elem)) { return true; } // <- Return
		}
		return false;
	}

	/**
	 * The range is half-open; for 2 and 5 the indexer is called with 2, 3 and 4. An empty or
	 * inverted range throws instead of returning an empty list.
	 */
	public static <T> Iterable<T> iterateRangeFromIndexer(int iStartAt, int iStopBefore, Func1<Integer, T> indexerFunc) {
		/* Assert */
		if (iStartAt >= iStopBefore) throw new NotImplementedException("iStartAt >= iStopBefore");
		/* Main-Method */
		ArrayList<T> list = new ArrayList<>();
		for (int i = iStartAt; i < iStopBefore; i++) {
			list.add(indexerFunc.invoke(i));
		}
		return list;
	}

	public static <T> Iterable<T> newEmpty() {
		return new ArrayList<T>();
	}

	public static <T> ArrayList<T> paramsToArrayList(T required, T... optional) {
		/* NO-ASSERT */
		/* Main Method */
		ArrayList<T> list = new ArrayList<>();
		list.add(required);
		// A null varargs array (explicitly passed) adds only the required element; a single null
		// element in the array is added as null.
		if (optional != null) {
			for (T element : optional) {
				list.add(element);
			}
		}
		return list;
	}

	/**
	 * @return A new list composed of the new 'first' item (being {@code newFirstItem}), followed by a copy of the elements from
	 *         {@code origIterableObj}.
	 */
	public static <T> Iterable<T> prepend(T newFirstItem, Iterable<T> origIterableObj) {
		ArrayList<T> newIterable = new ArrayList<>();
		newIterable.add(newFirstItem);
		CollectionOps.addAllTo(newIterable, origIterableObj);
		return newIterable;
	}
	public static <T> IQueryDefWhere<T> queryFrom(Iterable<T> elements) {
		return new QueryImpl<T>().from(elements);
	}

	public static <T> Iterable<T> reverseOrder(Iterable<T> elements) {
		LinkedList<T> list = new LinkedList<>();
		for (T elem : elements) {
			// Adding each element at the head reverses order in one pass; for 1,2,3 the list ends
			// as 3,2,1.
			list.addFirst(elem);
		}
		return list;
	}
	/**
	 * Iterates all elements in {@code elements} and selects those elements that match {@code whereFunc}. Those elements are added to a new
	 * {@link ArrayList} which is returned and contains all filtered elements in the original order.
	 */
	public static <T> ArrayList<T> selectFrom(Iterable<T> elements, Func1<T, Boolean> whereFunc) {
		ArrayList<T> target = new ArrayList<>();
		// Filtering works on a copy, so the source is never modified.
		CollectionOps.addAllTo(target, elements);
		CollectionOps.keepWhereFrom(target, whereFunc);
		return target;
	}
	public static <T> T[] toArray(Class<T> classRefT, Iterable<T> iterable) {
		return CollectionOps.toArray(classRefT, toArrayList(iterable));
	}

	/**
	 * Creates and returns a new {@code ArrayList} instance and adds all the iterables elements to this new list. An unrestricted size mutable
	 * and resizable list with the same elements is returned with per-operation O(1) item-access in the average case.
	 */
	public static <T> ArrayList<T> toArrayList(Iterable<T> iterable) {
		ArrayList<T> list = new ArrayList<>();
		for (T item : iterable) {
			list.add(item);
		}
		return list;
	}
	/**
	 * Converts the (potentially duplicated) elements of a enumerable to a {@code HashSet<T> }, using the default equality comparer for T.
	 * 
	 * @param items Enumerable.
	 */
	public static <T> HashSet<T> toHashSet(Iterable<T> items) {
		HashSet<T> hset = new HashSet<>();
		for (T item : items) {
			hset.add(item);
		}
		return hset;
	}
	public static <T> String toMultiLineString(Iterable<T> elements, Func1<T, String> toStringFunc) {
		// Repeated String concatenation copies the text each time, so cost grows quadratically
		// with element count.
		String str = "";
		boolean bFirst = true;
		for (T elem : elements) {
			if (!bFirst) {
				str += "\n";
			} else {
				bFirst = false;
			}
			str += toStringFunc.invoke(elem);
		}
		return str;
	}

	public static <T> IReadableList<T> toReadonlyList(Iterable<T> args) {
		return ListOps.asReadonly(toArrayList(args));
	} // <- [m: toReadonlyList]
	public static <TKey, TValue> IReadableTable<TKey, TValue> generateReadonlyLookupTableForValues(TValue[] items, Func1<TValue, TKey> valueToKeyFunc) {
		return generateReadonlyLookupTableForValues(fromArray(items), valueToKeyFunc);
	}
	public static <T> IQueryDefWhere<T> queryFrom(T[] elements) {
		return queryFrom(ArrayOps.toArrayList(elements));
	}

	public static <T, U> U[] toArray(Class<U> classRefU, Iterable<T> args, Func1<? super T, U> conversionFunc) {
		return CollectionOps.toArray(classRefU, IterableOps.toArrayList(args, conversionFunc));
	}

	@Nullable
	public static <T, U> U findFirstNullableFrom(Iterable<T> elements, Func1<T, Boolean> predicate, Func1<T, U> convert) {
		for (T elem : elements) {
			if (predicate.invoke(elem)) { return convert.invoke(elem); } // <- Return
		}
		return null;
	}

	@PendingTests
	public static <T> boolean containsDuplicates(T[] items) {
		HashSet<T> hset = new HashSet<>();
		for (int i = 0; i < items.length; i++) {
			if (!hset.add(items[i])) {
				return true;
			}
		}
		return false;
	}
	public static <T, U> ArrayList<U> convert(T[] args, Func1<T, U> conversionFunc) {
		ArrayList<U> list = new ArrayList<>();
		for (T arg : args) {
			list.add(conversionFunc.invoke(arg));
		}
		return list;
	}
	public static <T> void forEach(T[] elements, Action1<T> handler) {
		/* ---- Assert ---- */
		if (handler == null) throw new NullArgumentException("handler");
		/* ---- Main Method Logic ---- */
		for (T elem : elements) {
			handler.invoke(elem);
		}
	}
	public static <T, U> ArrayList<U> selectFrom(Iterable<T> items, Func1<T, Boolean> whereFunc, Func1<T,U> convert) {
		ArrayList<U> list = new ArrayList<>();
		for (T item : items) {
			if (whereFunc.invoke(item)) {
				list.add(convert.invoke(item));
			}
		}
		return list;
	}
	public static <T, U> ArrayList<U> toArrayList(Iterable<T> iterable, Func1<? super T, U> conversionFunc) {
		ArrayList<U> list = new ArrayList<>();
		for (T item : iterable) {
			list.add(conversionFunc.invoke(item));
		}
		return list;
	}
	public static <T, U> HashSet<U> toHashSet(Iterable<T> items, Func1<T, U> conversionFunc) {
		HashSet<U> hset = new HashSet<>();
		for (T item : items) {
			hset.add(conversionFunc.invoke(item));
		}
		return hset;
	}
	public static <T> String toMultiLineString(Iterable<T> elements) {
		return toMultiLineString(elements, new Func1<T, String>() {
			@Override
			public String invoke(T arg) {
				// A null element throws a NullPointerException here.
				return arg.toString();
			}
		});
	}

	public static <T> ArrayList<T> paramsToArrayList(Class<T> classRefElementT, T required, T... optional) {
		return paramsToArrayList(required, optional);
	}

	/**
	 * Builds a multi-line string from the elements returned by {@code elementFromIndex} for the indices {@code iStart} (inclusive) to
	 * {@code iStart}+{@code length} (exclusive).<br>
	 * <br>
	 * @param iStart The originating start-index of the subset.
	 * @param length The length of the subset to return.
	 * @param elementFromIndex Function which returns the element for each index from 'iStart' to {@code iStart}+{@code length}; note the
	 *            domain restrictions.
	 * @param elementToStringFunc Function which returns a {@link String} for each element specified by {@code elementFromIndex}.
	 * @apiNote The function does not guarantee domain bounds.
	 * @return {@link String} with element-toString mapped elements; delimiting values with newline characters.
	 */
	public static <T> String toMultiLineString(int iStart, int length, Func1<Integer, T> elementFromIndex, Func1<T, String> elementToStringFunc) {
		ArrayList<T> list = new ArrayList<>();

		// iStart + length is recomputed each pass and can overflow int for large values, making
		// the loop run zero times.
		for (int i = iStart; i < iStart + length; i++) {
			list.add(elementFromIndex.invoke(i));
		}
		return toMultiLineString(list, elementToStringFunc);
	}

	/**
	 * Rolls together all {@code args}, producing a string for each element using {@code toString()} and then using {@code separator} to
	 * separate each element.
	 * 
	 * @param separator The content of <b>this variable</b> is used to separate each element.
	 * @param args The collection of elements to iterate and produce {@link String}s from.
	 * @return A string representation composed of the string-representations of the elements separated by {@code separator}.
	 */
	public static <T> String elementsToStringSeparatedBy(String separator, Iterable<T> args) {
		return elementsToStringSeparatedBy(separator, args, new Func1<T, String>() {
			@Override
			public String invoke(T elem) {
				// A null element throws a NullPointerException here.
				return elem.toString();
			}
		});
	}
	public static <TKey, TValue> Hashtable<TKey, TValue> generateLookupTableForValues(TValue[] items, Func1<TValue, TKey> valueToKeyFunc) {
		return generateLookupTableForValues(IterableOps.fromArray(items), valueToKeyFunc);
	}

	public static <T> ArrayList<T> selectFrom(T[] items, Func1<T, Boolean> whereFunc) {
		ArrayList<T> target = new ArrayList<>();
		CollectionOps.addAllTo(target, items);
		CollectionOps.keepWhereFrom(target, whereFunc);
		return target;
	}

	/**
	 * Implements a mechanism for LINQ-like selecting operations; provides mechanics for a from-where-select (+-orderBy-asc/desc) to a List.
	 * This stage defines the source elements of the query.
	 */
	public static interface IQueryDefFrom<T> {
		/**
		 * Instructs the underlying code to iterate all elements of {@code items} to perform some query.
		 * 
		 * @return Interface with query functionality.
		 */
		IQueryDefWhere<T> from(Iterable<T> items);
	}
	/**
	 * Implements a mechanism for LINQ-like selecting operations; provides mechanics for a from-where-select (+-orderBy-asc/desc) to a List.
	 * This stage defines the ordering of the query results.
	 */
	public static interface IQueryDefOrderBy<T> extends IQueryDefSelect<T> {
		IQueryDefSelect<T> orderAscendingBy(Func1<T, Integer> rankFunction);
		default IQueryDefSelect<T> orderDescendingBy(Func1<T, Integer> rankFunction) {
			if (rankFunction == null) throw new NullArgumentException("rankFunction");
			// Descending order is ascending order of the negated rank.
			return orderAscendingBy(e -> -rankFunction.invoke(e));
		}
	}
	/**
	 * Implements a mechanism for LINQ-like selecting operations; provides mechanics for a from-where-select (+-orderBy-asc/desc) to a List.
	 * 
	 * @param <T> The type of the items where elements are selected where. The {@link #select(Func1)}-functions return {@link ArrayList}(U) of
	 *            the specified (optional) U; or for {@link #select()} an {@link ArrayList}[T].
	 */
	public static interface IQueryDefSelect<T> {
		default ArrayList<T> select() {
			return select(e -> e);
		}

		<U> ArrayList<U> select(Func1<T, U> selectFunc);
		default T selectFirst() {
			return selectFirst(e -> e);
		}
		default <U> U selectFirst(Func1<T, U> selectFunc) {
			// Throws an ArgumentStateException when the query yields no elements.
			return IterableOps.findFirstFrom(select(selectFunc), e -> true);
		}
		@Nullable
		default T selectFirstNullable() {
			return selectFirstNullable(e -> e);
		}
		@Nullable
		default <U> U selectFirstNullable(Func1<T, U> selectFunc) {
			ArrayList<U> list = select(selectFunc);
			return list.isEmpty() ? null : list.get(0);
		}
	}
	/**
	 * Implements a mechanism for LINQ-like selecting operations; provides mechanics for a from-where-select (+-orderBy-asc/desc) to a List.
	 * This stage defines the filter of the query.
	 */
	public static interface IQueryDefWhere<T> extends IQueryDefOrderBy<T> {
		default boolean containsWhere(Func1<T, Boolean> predicate) {
			// Materializes the full filtered and sorted list before testing, so the predicate runs
			// after any earlier where and orderBy.
			return IterableOps.containsWhereIn(select(), predicate);
		}
		IQueryDefOrderBy<T> where(Func1<T, Boolean> predicate);
	}
	/**
	 * One mutable object serves every query stage; where and orderBy overwrite earlier settings,
	 * so calling where twice keeps only the last predicate.
	 */
	private static final class QueryImpl<T> implements IQueryDefFrom<T>, IQueryDefWhere<T>, IQueryDefOrderBy<T>, IQueryDefSelect<T> {
		private Iterable<T> elements;
		private Func1<T, Boolean> predicate;
		private Func1<T, Integer> sortFunc;
		public QueryImpl() {
		}
		@Override
		public IQueryDefSelect<T> orderAscendingBy(Func1<T, Integer> rankFunction) {
			/* Assert */
			if (rankFunction == null) throw new NullArgumentException("rankFunction");
			this.sortFunc = rankFunction;
			return this;
		}
		@Override
		public <U> ArrayList<U> select(Func1<T, U> selectFunc) {
			/* Assert */
			if (selectFunc == null) throw new NullArgumentException("selectFunc");
			/* Main Method */
			ArrayList<T> list;
			// Filtering happens before sorting so the rank function is only evaluated on kept
			// elements.
			if (predicate != null) {
				list = IterableOps.selectFrom(elements, predicate);
			} else {
				list = IterableOps.toArrayList(elements);
			}
			if (this.sortFunc != null) {
				CollectionOps.sortAscending(list, sortFunc);
			}
			// The source is re-read on every select, so changes to it between calls are reflected.
			return IterableOps.convert(list, selectFunc);
		}
		@Override
		public QueryImpl<T> from(Iterable<T> elements) {
			/* Assert */
			if (elements == null) throw new NullArgumentException("elements");
			/* Main Method */
			this.elements = elements;
			return this;
		}
		@Override
		public QueryImpl<T> where(Func1<T, Boolean> predicate) {
			/* Assert */
			if (predicate == null) throw new NullArgumentException("predicate");
			/* Main Method */
			this.predicate = predicate;
			return this;
		}
	}
}
