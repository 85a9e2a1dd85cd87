/*
 * Wraps a string that is either a literal value or a string resource id, so callers can hold text
 * before a Context is available. fromValue and fromResId set the mode and the matching field.
 * toValue then returns the literal or looks up the resource through ContextOps.
 */
package com.misarel.sdk.androidlib;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.miscUtil.AbstractCloneable;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit public one exists; an instance built with it has a
 * null mode.
 */
public final class StringWrapper
    extends AbstractCloneable<StringWrapper>
    implements Serializable {

    public static StringWrapper fromResId(@StringRes int resId) {
        StringWrapper result = new StringWrapper();
        result.mode  = Mode.RESOURCE_ID;
        result.resId = resId;
        return result;
    }

    /**
     * A null value is stored as given, and toValue then returns null.
     */
    public static StringWrapper fromValue(String value) {
        StringWrapper result = new StringWrapper();
        result.mode  = Mode.VALUE;
        result.value = value;
        return result;
    }

    public String toValue(@Nullable Context ctx) {
        // This guards instances that were made without a factory.
        if (mode == null) throw new InvalidOperationException("mode == null");

        switch (mode) {
            case VALUE:
                return value;
            case RESOURCE_ID:
                return ContextOps.getStringResFrom(
                        ctx,
                        resId
                );
            default:
                throw new NotImplementedException(mode);
        }
    }

    /**
     * This decides which of value or resId is meaningful; the other one stays null.
     */
    @Nullable private Mode mode;

    @Nullable private String value;

    @StringRes
    @Nullable private Integer resId;

    private enum Mode {
        VALUE,
        RESOURCE_ID
    }
}
