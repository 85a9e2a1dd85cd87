/*
 * Invokes a possibly null Func and returns its result, or a fallback (null in the one-argument
 * form) when the Func is absent.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.markerAnnotations.Nullable;

public final class FuncOps {

    //region Constructors

    private FuncOps() { }

    //endregion

    //region Functions

    public static <T> T yieldResultNullable(@Nullable Func<T> arg, T nullFallback) {
        // A present Func's result is returned as is, even when it is null.
        return ((arg != null) ? arg.invoke() : nullFallback);
    }

    @Nullable
    public static <T> T yieldResultNullable(@Nullable Func<T> arg) {
        return yieldResultNullable(arg, null);
    }

    //endregion

}
