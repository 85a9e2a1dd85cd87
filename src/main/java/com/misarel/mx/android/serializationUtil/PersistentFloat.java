/*
 * Stores a Float under one SharedPreferences key, supplying only the float-specific read and
 * write. Everything else, including the cache, change events and key registry, comes from
 * PersistentProperty. Use the constructor directly or the fluent builder from constructNew.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;

public final class PersistentFloat extends PersistentProperty<Float>
{
    public PersistentFloat(
            SharedPreferences file,
            String key,
            PropertyMode mode,
            Float initialValue)
    {
        super(file, key, mode, initialValue);
    }

    /**
     * The anonymous ConstructorFunc lets the generic builder create a PersistentFloat once file,
     * key, mode and initial value have been chosen.
     */
    public static IDefOptions<PersistentFloat, Float> constructNew()
    {
        return constructNew(new ConstructorFunc<PersistentFloat, Float>()
        {
            @Override
            public PersistentFloat invoke(SharedPreferences file, String key, PropertyMode mode, Float initialValue)
            {
                return new PersistentFloat(file, key, mode, initialValue);
            }
        });
    }

    @Override
    @NonNull
    protected Float getValueFromFile(SharedPreferences file, String key)
    {
        return SharedPreferenceOps.getFloatNonNullFrom(file, key);
    }

    @Override
    protected void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull Float value)
    {
        fileEditor.putFloat(key, value);
    }

    /**
     * Because Float instances are immutable, the base class caches the value after its first read
     * instead of decoding it on each get.
     */
    @Override
    protected boolean isValueTypeImmutable()
    {
        return true;
    }
}
