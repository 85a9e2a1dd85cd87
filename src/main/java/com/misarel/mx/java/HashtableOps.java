/*
 * Builds Hashtables from arrays, keying each element by its getId or asInt value.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IAssignableAsInt;
import com.misarel.mx.java.interfaces.IHasId;

import java.util.Hashtable;

public final class HashtableOps {

    // Constructors

    private HashtableOps() { }

    //region Functions

    public static <T extends IHasId> Hashtable<Integer, T> newIdLookupTable(T[] elements) {
        Hashtable<Integer, T> r = new Hashtable<>();
        for (T element : elements) {
            // A repeated id keeps the last element, and a null element throws
            // NullPointerException.
            r.put(element.getId(), element);
        }
        return r;
    }

    public static <T extends IAssignableAsInt> Hashtable<Integer, T> newIntLookupTable(T[] int32Assignables) {
        Hashtable<Integer, T> r = new Hashtable<>();
        for (T int32Assignable : int32Assignables) {
            // Same rules as the id table: the last element wins for each key.
            r.put(int32Assignable.asInt(), int32Assignable);
        }
        return r;
    }

    //endregion

}
