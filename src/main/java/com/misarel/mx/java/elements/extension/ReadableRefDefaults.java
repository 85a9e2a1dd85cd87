/*
 * Static default for presence checks: a reference has a value when value() is non-null.
 */
package com.misarel.mx.java.elements.extension;

public final class ReadableRefDefaults
{
    public static boolean hasValue(final IReadableRef self)
    {
        return self.value() != null;
    }
}
