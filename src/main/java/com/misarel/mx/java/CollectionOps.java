/*
 * Static helpers that copy items into collections, filter or sort a collection in place, build
 * deferred mutations as Action objects, convert to arrays and trim to a size. In-place operations
 * rebuild the contents elsewhere, then clear and refill the same collection, so the final order
 * also depends on the target's own ordering. trimToLength drives removal through a caller-supplied
 * handler, which DequeOps uses.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.interfaces.IWritableCollection;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public final class CollectionOps
{
    private CollectionOps(){}


    public static <T> void addAllTo(final Collection<T> target, final Iterable<? extends T> source)
    {
        for (final T item : source)
        {
            target.add(item);
        }
    }

    public static <T> void addAllTo(final IWritableCollection<T> target, final Iterable<? extends T> source)
    {
        for (final T item : source)
        {
            target.add(item);
        }
    }

    /**
     * Each source entry passes through convert before it is added, in source iteration order.
     */
    public static <T, U> void addAllTo (final Collection<T> target, final Iterable<? extends U> source, final Func1<U, T> convert)
    {
        for (final U entry : source)
        {
            target.add(convert.invoke(entry));
        }
    }

    public static <T> void addAllTo(final Collection<T> target, final T[] source)
    {
        for (final T item : source)
        {
            target.add(item);
        }
    }

    /**
     * A null source is treated as empty.
     */
    public static <T> void addNullableAllTo(final Collection<T> target, @Nullable final Iterable<? extends T> source)
    {
        if (source != null)
        {
            addAllTo(target, source);
        }
    }

    /**
     * Copies target, clears it, then re-adds only the items for which condition returns true,
     * keeping their relative order. A null Boolean from condition throws NullPointerException on
     * unboxing.
     */
    public static <T> void keepWhereFrom(final Collection<T> target, final Func1<T, Boolean> condition)
    {
        final ArrayList<T> conditionMatchItems = new ArrayList<T>(target);
        target.clear();

        for (final T item : conditionMatchItems)
        {
            if (condition.invoke(item))
            {
                target.add(item);
            }
        }
    }

    /**
     * The item is captured now but added only when the returned Action is invoked; each invocation
     * adds it again.
     */
    public static <T> Action newDeferredAdditionTo (final Collection<T> target, final T addedItem)
    {
        return new Action()
        {
            @Override
            public void invoke()
            {
                target.add(addedItem);
            }
        };
    }

    public static <T> Action newDeferredClearOf (final Collection<T> target)
    {
        return new Action()
        {
            @Override
            public void invoke()
            {
                target.clear();
            }
        };
    }

    /**
     * Each invocation removes one matching element, if one is present.
     */
    public static <T> Action newDeferredRemovalFrom (final Collection<T> target, final T removedItem)
    {
        return new Action()
        {
            @Override
            public void invoke()
            {
                target.remove(removedItem);
            }
        };
    }

    /**
     * Insertion sort: each item goes before the first already-sorted element for which
     * comparisonEvaluationFunc(sorted, item) is at least 0, otherwise at the end, giving ascending
     * order. Equal items end with later ones first: ranks 2, 1, 2' yield 1, 2', 2.
     */
    public static <T> void sort (final Collection<T> subject, final Func2<T, T, Integer> comparisonEvaluationFunc)
    {
        final LinkedList<T> sortedItems = new LinkedList();

        for (final T curSubjectItem : subject)  //for each item in subject
        {
            boolean isAddedToSortedItems = false;
            for (int curSortedItemIndex = 0; curSortedItemIndex < sortedItems.size(); curSortedItemIndex++)
            {
                if (comparisonEvaluationFunc.invoke(sortedItems.get(curSortedItemIndex), curSubjectItem) >= 0)
                {
                    sortedItems.add(curSortedItemIndex, curSubjectItem);
                    isAddedToSortedItems = true;
                    break;
                }
            }

            if (!isAddedToSortedItems)
            {
                sortedItems.addLast(curSubjectItem);
            }
        }

        // subject is refilled only after all comparisons, so an exception from the comparison
        // leaves it unchanged.
        subject.clear();
        subject.addAll(sortedItems);
    }

    @PendingTests
    public static <T> void sortAscending (final Collection<T> subject, final Func1<T, Integer> rankEvaluationFunc)
    {
        sort(subject, new Func2<T, T, Integer>()
        {
            @Override
            public Integer invoke(final T a, final T b) { return Integer.compare(rankEvaluationFunc.invoke(a), rankEvaluationFunc.invoke(b)); }
        });
    }

    @PendingTests
    public static <T> void sortDescending (final Collection<T> subject, final Func1<T, Integer> rankEvaluationFunc)
    {
        sort(subject, new Func2<T, T, Integer>()
        {
            @Override
            public Integer invoke(final T a, final T b) { return -Integer.compare(rankEvaluationFunc.invoke(a), rankEvaluationFunc.invoke(b)); }
        });
    }

    /**
     * The array is sized to subject.size() and filled in iteration order.
     */
    public static <T> T[] toArray(final Class<T> type, final Collection<T> subject)
    {
        final T[] result = ArrayOps.newInstanceOf(type, subject.size());

        int i = 0;
        for (final T cur : subject)
        {
            result[i] = cur;
            i++;
        }

        return result;
    }

    public static <T, U> U[] toArray (final Class<U> outputType, final Collection<T> subject, final Func1<T, U> convert)
    {
        final U[] result = ArrayOps.newInstanceOf(outputType, subject.size());
        int i = 0;
        for (final T cur : subject)
        {
            result[i] = convert.invoke(cur);
            i++;
        }
        return result;
    }

    @Deprecated
    public static <T> T[] toArray(final Collection<T> _this, final Class<T> type)
    {
        return toArray(type, _this);
    }

    @Deprecated
    public static <T, U> U[] toArray(final Collection<T> _this, final Class<U> outputType, final Func1<T, U> convert)
    {
        return toArray(outputType, _this, convert);
    }

    /**
     * Calls elementRemovalHandler size - maxLength times, counted once before the loop, so the
     * handler must remove exactly one element per call: size 7 and maxLength 5 give two calls. A
     * size at or under maxLength is left alone.
     */
    public static <TElement, TCollection extends Collection<TElement>> void trimToLength(final TCollection subject, final int maxLength, final Action1<TCollection> elementRemovalHandler)
    {
        if (subject.size() <= maxLength) { return; }
        else
        {
            final int removalRequirement = subject.size() - maxLength;
            for (int i = 0; i < removalRequirement; i++)
            {
                elementRemovalHandler.invoke(subject);
            }
        }
    }
}
