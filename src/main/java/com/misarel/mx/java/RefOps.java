/*
 * Null checks over references: all-null and any-null tests over one or more arguments,
 * null-skipping conversion and callbacks, a fallback helper, and assertions that throw whatever
 * exception a NullRefExceptionMode builds.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.NullRefExceptionMode;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.Objects;

public final class RefOps {
    //TODO: separate areAnyNulls/areAllNulls/(areAny/All)NonNull

    public static boolean areAllNull(Object a, Object... b) {
        // True only when a and every element of b are null; with no extra arguments only a is
        // checked.
        if (null != a) {
            return false;
        }

        for (Object curr : b) {
            if (null != curr) {
                return false;
            }
        }

        return true;
    }

    public static boolean isAnyNull(Object a, Object... b) {
        // True as soon as a or any element of b is null.
        if (null == a) {
            return true;
        }

        for (Object curr : b) {
            if (null == curr) {
                return true;
            }
        }

        return false;
    }

    //TODO: unit test
    @Nullable
    public static <T, U> U convertNullable(@Nullable T input, Func1<T, U> conversionFunc) {
        // The function is checked even for a null input; a null input returns null without calling
        // it, and the function itself may also return null.
        Objects.requireNonNull(conversionFunc, "conversionFunc");
        return null != input ? conversionFunc.invoke(input) : null;
    }

    //I don't like the name of this
    public static void _assertNotNull(Object subjectRef, String identifier) {
        // Uses NullRefExceptionMode.DEFAULT to build the exception.
        _assertNotNull(subjectRef, identifier, NullRefExceptionMode.DEFAULT);
    }

    //I don't like the name of this either
    public static void _assertNotNull(Object subjectRef, String identifier, NullRefExceptionMode exceptionMode) {
        if (null == subjectRef) {
            // The mode creates the exception from identifier, so its type and message depend on
            // the mode.
            throw exceptionMode.instantiateNew(identifier);
        }
    }

    //TODO: class tests (and then method tests)
    public static <T> void ifNotNull(@Nullable T input, Action1<T> handlerIfTrue) {
        // A null handler fails even when input is null.
        if (null == handlerIfTrue) {
            throw new NullArgumentException("handlerIfTrue");
        }

        if (null != input) {
            handlerIfTrue.invoke(input);
        }
    }

    //TODO: class tests (and then method tests)
    public static <T> T yieldIfNotNull(@Nullable T nullableArg, T fallbackOutput) {
        // fallbackOutput is returned without a check, so it may itself be null.
        return null != nullableArg ? nullableArg : fallbackOutput;
    }

    private RefOps() {
    }
}
