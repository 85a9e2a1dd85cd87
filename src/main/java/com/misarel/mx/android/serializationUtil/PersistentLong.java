/*
 * Keeps a Long in a SharedPreferences file under a single key by supplying long reads and writes
 * to PersistentProperty. That base class performs caching, change events and the
 * one-instance-per-key check. Build it directly or through constructNew's staged builder.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;

public final class PersistentLong extends PersistentProperty<Long>
{
    public PersistentLong(SharedPreferences file, String key, PropertyMode mode, Long initialValue)
    {
        super(file, key, mode, initialValue);
    }

    /**
     * The factory passed here is what the builder's final setInitialValue call ends up invoking.
     */
    public static IDefOptions<PersistentLong, Long> constructNew()
    {
        return constructNew(new ConstructorFunc<PersistentLong, Long>()
        {
            @Override
            public PersistentLong invoke(SharedPreferences file, String key, PropertyMode mode, Long initialValue)
            {
                return new PersistentLong(file, key, mode, initialValue);
            }
        });
    }

    @Override
    @NonNull
    protected Long getValueFromFile(SharedPreferences file, String key)
    {
        return SharedPreferenceOps.getLongNonNullFrom(file, key);
    }

    @Override
    protected void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull Long value)
    {
        fileEditor.putLong(key, value);
    }

    /**
     * Treating Long as immutable lets the base class keep and return its cached instance.
     */
    @Override
    protected boolean isValueTypeImmutable()
    {
        return true;
    }
}
