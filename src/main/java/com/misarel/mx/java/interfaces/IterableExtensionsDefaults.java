/*
 * Implements iteration helpers for IterableExtensions types, either by walking the receiver's own
 * iterator or by passing the receiver to IterableOps. contains, getFirstItem and isEmpty each use
 * a fresh iterator directly, while the other methods delegate; select and where go through the
 * query object returned by IterableOps.from.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

/**
 * Default implementations of {@link IterableExtensions}
 *
 * @see IterableExtensions
 */
public final class IterableExtensionsDefaults {

    /**
     * Stops at the first element that ObjectOps.genericEquals matches to obj; an empty receiver
     * returns false.
     */
    public static <T> boolean contains(final IterableExtensions<T> selfReceiver, final Object obj) {

        for (final T t : selfReceiver) {

            if (ObjectOps.genericEquals(t, obj)) {

                return true;
            }
        }

        return false;
    }

    @PendingTests
    public static <T> boolean containsWhere(final IterableExtensions<T> selfReceiver, final Func1<T, Boolean> predicate) {

        return IterableOps.containsWhereIn(selfReceiver, predicate);
    }

    public static <T> void forElements(final IterableExtensions selfReceiver, final Action1 action) {

        IterableOps.forEach(selfReceiver, action);
    }

    /**
     * A new iterator is taken on every call, so this returns whatever the receiver yields first.
     * An empty receiver throws InvalidOperationException instead of returning null.
     */
    public static <T> T getFirstItem(final IterableExtensions<T> selfReceiver) {

        final java.util.Iterator<T> i = selfReceiver.iterator();

        if (!i.hasNext()) {

            throw new InvalidOperationException("Unable to return first element; is empty.");
        }

        return i.next();
    }

    /**
     * Decides emptiness from a single hasNext check on a new iterator, without walking the rest of
     * the elements.
     */
    public static <T> boolean isEmpty(final IterableExtensions<T> selfReceiver) {

        final java.util.Iterator<T> i = selfReceiver.iterator();

        if (i.hasNext()) {

            i.next();

            return false;
        }

        return true;
    }

    /**
     * The transformer maps T to T, so the list it returns keeps the source element type.
     */
    public static <T> java.util.ArrayList<T> select(final IterableExtensions<T> selfReceiver, final Func1<T, T> transformer) {

        return IterableOps.from(selfReceiver).<T>select(transformer);
    }

    public static <T> java.util.ArrayList<T> toArrayList(final IterableExtensions<T> selfReceiver) {

        return IterableOps.toArrayList(selfReceiver);
    }

    public static <T> IterableOps.IQueryDefSelect<T> where(final IterableExtensions<T> selfReceiver, final Func1<T, Boolean> predicate) {

        return IterableOps.from(selfReceiver).<T>where(predicate);
    }
}
