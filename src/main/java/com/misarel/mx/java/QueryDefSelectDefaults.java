/*
 * Default select operations for a query. The forms without a selector pass identity selectors, so
 * they return the elements themselves. The first-element forms first build the whole selected list
 * and then take index 0. selectFirst fails on an empty result, while selectFirstNullable returns
 * null instead.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;

public final class QueryDefSelectDefaults {

    public static ArrayList select(IterableOps.IQueryDefSelect receiver) {
        return receiver.select(IdentitySelectFunc.INSTANCE);
    }

    public static Object selectFirst(IterableOps.IQueryDefSelect receiver, Func1 selector) {
        // The full list is built before element 0 is taken, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return receiver.select(selector).get(0);
    }

    @Nullable
    public static Object selectFirstNullable(IterableOps.IQueryDefSelect receiver, Func1 selector) {
        ArrayList selected = receiver.select(selector);
        // This check turns the empty case into null instead of letting get(0) throw.
        if(selected.isEmpty()) {
            return null;
        } else {
            return selected.get(0);
        }
    }

    /**
     * Goes through the receiver's selectFirst, so an empty result throws instead of giving null.
     */
    public static Object selectFirst(IterableOps.IQueryDefSelect receiver) {
        return receiver.selectFirst(IdentitySelectFirstFunc.INSTANCE);
    }

    @Nullable
    public static Object selectFirstNullable(IterableOps.IQueryDefSelect receiver) {
        // Goes through the receiver's own selectFirstNullable, so an empty query gives null here.
        return receiver.selectFirstNullable(IdentitySelectFirstNullableFunc.INSTANCE);
    }

    public static Object identityForSelect(Object element) {
        return element;
    }

    public static Object identityForSelectFirst(Object element) {
        return element;
    }

    public static Object identityForSelectFirstNullable(Object element) {
        return element;
    }
}
