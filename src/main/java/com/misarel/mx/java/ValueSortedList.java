/*
 * Holds instances paired with int values in one LinkedList that add keeps ordered, and exposes the
 * instances through two iterables built in the constructor. Each Entry carries the shared
 * entryDisposalHandler, so disposing an entry removes it from the list.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps entries sorted by value in ascending order. Ascending and Descending are live views over
 * the same list.
 */
public class ValueSortedList<T>
{
    public ValueSortedList()
    {
        // Local classes can read the entries field. Each iterator call builds a new
        // ConvertingListIterator that unwraps every Entry into its instance.
        class AscendingIterable implements Iterable<T>
        {
            @Override
            public Iterator<T> iterator()
            {
                return new ConvertingListIterator<Entry<T>, T>(entries)
                {
                    @Override
                    protected T toOutput(Entry<T> arg)
                    {
                        return arg.getInstance();
                    }
                };
            }
        }

        Ascending = new AscendingIterable();

        class DescendingIterable implements Iterable<T>
        {
            @Override
            public Iterator<T> iterator()
            {
                return new ConvertingListIterator<Entry<T>, T>(entries)
                {
                    @Override
                    protected int modifyIndex(int i)
                    {
                        // Mirrors the index so reading starts at the end: if ExpectedSize,
                        // inherited from ConvertingListIterator, is 3, then indexes 0, 1, 2 read
                        // entries 2, 1, 0.
                        return ((ExpectedSize - 1) - i);
                    }

                    @Override
                    protected T toOutput(Entry<T> arg)
                    {
                        return arg.getInstance();
                    }
                };
            }
        }

        Descending = new DescendingIterable();
    }

    public final Iterable<T> Ascending;
    public final Iterable<T> Descending;

    private final
    LinkedList<Entry<T>>
    entries = new LinkedList<Entry<T>>();

    /**
     * All entries share this one handler. LinkedList.remove(Object) matches by equals, which Entry
     * does not override, so only that exact entry is removed.
     */
    private final
    Action1<Entry<T>>
    entryDisposalHandler = new Action1<Entry<T>>()
    {
        @Override
        public void invoke(final Entry<T> arg)
        {
            entries.remove(arg);
        }
    };

    public void add(final T instance, final int value)
    {
        final Entry<T> entry = new Entry<>(instance, value, entryDisposalHandler);
        boolean inserted = false;

        // Inserts before the first entry with a larger value, so equal values keep insertion
        // order. Each add costs O(n²) because LinkedList.get walks the list.
        for (int i = 0; i < entries.size(); ++i)
        {
            // Example: with values 1, 3, 3, adding 2 lands at index 1, while adding 3 finds no
            // larger value and is appended after both 3s.
            if (entries.get(i).value > entry.value)
            {
                LinkedListOps.insertBeforeIn(entries, i, entry);
                inserted = true;
                break;
            }
        }

        if (!inserted)
        {
            entries.addLast(entry);
        }
    }

    public void clear()
    {
        // Entries are dropped without being disposed, so their instances and callbacks are not
        // cleared.
        entries.clear();
    }

    private static final class Entry<T> implements IDisposable
    {
        public Entry(
            final T instance,
            final int value,
            final Action1<Entry<T>> onDisposalCallback)
        {
            if (onDisposalCallback == null)
            {
                throw new NullArgumentException();
            }
            this.instance = instance;
            this.value = value;
            this.onDisposalCallback = onDisposalCallback;
        }

        /**
         * Repeated calls are ignored. The instance reference is released before the callback
         * removes the entry from the list.
         */
        @Override
        public void dispose()
        {
            if (isDisposed)
                return;

            isDisposed = true;
            instance = null;
            onDisposalCallback.invoke(this);
            onDisposalCallback = null;
        }

        public T getInstance()
        {
            // After disposal, both getters throw InvalidOperationException instead of returning
            // data.
            if (isDisposed)
            {
                throw new InvalidOperationException("isDisposed");
            }
            return instance;
        }

        public int getValue()
        {
            if (isDisposed)
            {
                throw new InvalidOperationException("isDisposed");
            }
            return value;
        }

        private boolean isDisposed;
        private T instance;
        /**
         * Final, so an entry's sort key cannot change after insertion and break the order that add
         * builds.
         */
        private final int value;
        private Action1<Entry<T>> onDisposalCallback;
    }
}
