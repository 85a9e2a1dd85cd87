/*
 * Tests for a match by filtering, selecting every match into a list and checking whether that list
 * is non-empty.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;

public final class QueryContainsDefaults {

    public static boolean containsWhere(IterableOps.IQueryDefWhere receiver, Func1 filter) {
        return receiver.where(filter).select().size() > 0;
    }
}
