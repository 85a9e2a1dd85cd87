/*
 * Persists a single Boolean under one key of a SharedPreferences file by plugging boolean reads
 * and writes into PersistentProperty. The base class handles caching, change events and the
 * duplicate-key check. Instances come from the public constructor or from the staged builder that
 * constructNew returns.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;

public final class PersistentBoolean extends PersistentProperty<Boolean>
{
    public PersistentBoolean(
            SharedPreferences file,
            String key,
            PropertyMode mode,
            Boolean initialValue)
    {
        super(file, key, mode, initialValue);
    }

    /**
     * Starts the builder chain of file, key, nullability and initial value. The anonymous factory
     * only forwards the collected arguments to the constructor above.
     */
    public static IDefOptions<PersistentBoolean, Boolean> constructNew()
    {
        return constructNew(new ConstructorFunc<PersistentBoolean, Boolean>()
        {
            @Override
            public PersistentBoolean invoke(SharedPreferences file, String key, PropertyMode mode, Boolean initialValue)
            {
                return new PersistentBoolean(file, key, mode, initialValue);
            }
        });
    }

    @Override
    @NonNull
    protected Boolean getValueFromFile(SharedPreferences file, String key)
    {
        return SharedPreferenceOps.getBoolNonNullFrom(file, key);
    }

    @Override
    protected void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull Boolean value)
    {
        fileEditor.putBoolean(key, value);
    }

    /**
     * Returning true lets the base class read the stored value once and then serve its cached
     * copy.
     */
    @Override
    protected boolean isValueTypeImmutable()
    {
        return true;
    }
}
