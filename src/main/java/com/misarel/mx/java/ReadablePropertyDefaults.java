/*
 * Value checks for a readable property. Each check reads the value once through get and compares
 * it with ObjectOps.genericEquals. valueNotEquals negates the receiver's own valueEquals.
 */
package com.misarel.mx.java;

public final class ReadablePropertyDefaults {

    public static boolean hasValue(IReadableProperty receiver) {
        // Only a null value counts as having no value.
        return receiver.get() != null;
    }


    public static boolean valueEquals(IReadableProperty receiver, Object other) {
        return ObjectOps.genericEquals(receiver.get(), other);
    }


    public static boolean valueEqualsAny(IReadableProperty receiver, Object other0, Object other1, Object... others) {
        Object value = receiver.get();

        // other0 and other1 are checked before the varargs, so at least two candidates are always
        // compared, and an empty others array falls through to false.
        if(ObjectOps.genericEquals(value, other0)) {
            return true;
        } else if(ObjectOps.genericEquals(value, other1)) {
            return true;
        } else {
            for(Object other : others) {
                if(ObjectOps.genericEquals(value, other)) {
                    return true;
                }
            }
            return false;
        }
    }


    public static boolean valueNotEquals(IReadableProperty receiver, Object other) {
        return !receiver.valueEquals(other);
    }
}
