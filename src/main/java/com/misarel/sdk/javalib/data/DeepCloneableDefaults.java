/*
 * Static bodies for DeepCloneable's default methods, kept outside the interface so overriders can
 * reuse them.
 */
package com.misarel.sdk.javalib.data;

import com.misarel.mx.java.ObjectOps;

public final class DeepCloneableDefaults {
    // Default implementation of DeepCloneable.isCloned
    public static Boolean isCloned(final DeepCloneable cloneable) {
        // Null means "unknown" here, so callers must check for null before unboxing.
        return null;
    }

    // Default implementation of DeepCloneable.deepClone
    @SuppressWarnings("unchecked")
    public static <CloneableClass extends DeepCloneable<CloneableClass>> CloneableClass
           deepClone(final DeepCloneable<CloneableClass> cloneable) {
        // The cast is unchecked, so a result of another type fails only where the caller assigns
        // it.
        return (CloneableClass) ObjectOps.makeSerializationBasedDeepCloneOf(cloneable);
    }
}
