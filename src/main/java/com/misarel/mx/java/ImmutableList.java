/*
 * Read-only list over a private ArrayList filled by its static factories; only get, size and
 * iteration are exposed. The contentEquals overloads compare it with another list or an array
 * element by element through ObjectOps.genericEquals, and throw NullArgumentException when either
 * side is null.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReadableList;
import com.misarel.mx.java.markerAnnotations.NonNull;

import java.util.ArrayList;
import java.util.Iterator;

public final class ImmutableList<T> implements IReadableList<T> {

    // Fields

    private final ArrayList<T> internalInstance;

    // Constructors

    private ImmutableList(ArrayList<T> instance) {
        // The constructor is private, so instances come only from the static factories.
        internalInstance = instance;
    }

    // Functions

    public static <T> boolean contentEquals(@NonNull ImmutableList<T> a, @NonNull ImmutableList<T> b) {
        if (a == null) {
            throw new NullArgumentException("a");
        }
        if (b == null) {
            throw new NullArgumentException("b");
        }
        // The same instance short-circuits to true without walking the elements.
        if (a == b) { return true; }
        // Sizes are compared first, so lists of different length are unequal without any element
        // checks; for example, [1, 2] against [1, 2, 3] returns false at once.
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!ObjectOps.genericEquals(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static <T> ImmutableList<T> fromCopyOf(T[] arg) {
        return new ImmutableList<>(ArrayOps.toArrayList(arg));
    }

    public static <T> ImmutableList<T> fromIterable(Iterable<T> arg) {
        return new ImmutableList<>(IterableOps.toArrayList(arg));
    }

    public static <T> ImmutableList<T> fromVarArgs(T arg, T... arg2OrMore) {
        // The first element is a separate parameter, so the call needs at least one value;
        // fromVarArgs(a) gives a one-element list.
        ArrayList<T> r = new ArrayList<>();
        r.add(arg);
        for (T value : arg2OrMore) {
            r.add(value);
        }
        return new ImmutableList<>(r);
    }

    public static <T> ImmutableList<T> newEmpty() {
        return new ImmutableList<>(new ArrayList<>());
    }

    // Helpers

    @Override
    public T get(int index) {
        // An out-of-range index throws IndexOutOfBoundsException from the ArrayList.
        return internalInstance.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return internalInstance.iterator();
    }

    @Override
    public int size() {
        return internalInstance.size();
    }

    public static <T> boolean contentEquals(@NonNull ImmutableList<T> a, @NonNull T[] b) {
        if (a == null) {
            throw new NullArgumentException("a");
        }
        if (b == null) {
            throw new NullArgumentException("b");
        }
        // Unlike the list-to-list overload, there is no identity shortcut: a length mismatch
        // returns false, then elements are compared by index.
        if (a.size() != b.length) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!ObjectOps.genericEquals(a.get(i), b[i])) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean contentEquals(@NonNull T[] a, @NonNull ImmutableList<T> b) {
        if (a == null) {
            throw new NullArgumentException("a");
        }
        if (b == null) {
            throw new NullArgumentException("b");
        }
        if (a.length != b.size()) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!ObjectOps.genericEquals(a[i], b.get(i))) {
                return false;
            }
        }
        return true;
    }

}
