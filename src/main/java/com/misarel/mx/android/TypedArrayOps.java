/*
 * Reads optional integers or resource ids from a TypedArray and returns null for an absent
 * attribute, instead of a default that could also be a real value.
 */
package com.misarel.mx.android;

import android.content.res.TypedArray;

import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;

public final class TypedArrayOps {
    private TypedArrayOps() { }

    // Reading with two different defaults: both reads agree only when the attribute is actually set.
    @Nullable
    public static Integer tryGetInteger(TypedArray src, @StyleableRes int index) {
        final int DEFAULT_VALUE = 0;
        final int FALLBACK_VALUE = 1;
        int valIfIndexNotFound = src.getInteger(index, DEFAULT_VALUE);
        int valIfIndexNotFoundFallback = src.getInteger(index, FALLBACK_VALUE);
        // Example: an unset attribute reads 0 and then 1, which differ, so the result is null; a
        // set value of 5 reads 5 twice and is returned boxed.
        return valIfIndexNotFound != valIfIndexNotFoundFallback ? null : valIfIndexNotFound;
    }

    @Nullable
    public static Integer tryGetResourceId(TypedArray src, @StyleableRes int index) {
        final int DEFAULT_VALUE = 0;
        final int FALLBACK_VALUE = 1;
        // getResourceId falls back to the default for a set attribute that is not a resource
        // reference, so that case also returns null.
        int valIfIndexNotFound = src.getResourceId(index, DEFAULT_VALUE);
        int valIfIndexNotFoundFallback = src.getResourceId(index, FALLBACK_VALUE);
        return valIfIndexNotFound != valIfIndexNotFoundFallback ? null : valIfIndexNotFound;
    }
}
