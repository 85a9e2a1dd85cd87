/*
 * Binds an Integer to one SharedPreferences key and also implements IntProperty. Only the int read
 * and write are defined here. PersistentProperty supplies lazy caching, equality-gated writes,
 * change notification and rejection of a second instance on the same file and key.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.interfaces.specialized.IntProperty;

public final class PersistentInteger extends PersistentProperty<Integer> implements IntProperty
{
    public PersistentInteger(SharedPreferences file, String key, PropertyMode mode, Integer initialValue)
    {
        super(file, key, mode, initialValue);
    }

    /**
     * Hands PersistentProperty's staged builder a factory that calls this class's constructor with
     * the gathered file, key, mode and initial value.
     */
    public static IDefOptions<PersistentInteger, Integer> constructNew()
    {
        return constructNew(new ConstructorFunc<PersistentInteger, Integer>()
        {
            @Override
            public PersistentInteger invoke(SharedPreferences file, String key, PropertyMode mode, Integer initialValue)
            {
                return new PersistentInteger(file, key, mode, initialValue);
            }
        });
    }

    @Override
    @NonNull
    protected Integer getValueFromFile(SharedPreferences file, String key)
    {
        return SharedPreferenceOps.getIntNonNullFrom(file, key);
    }

    @Override
    protected void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull Integer value)
    {
        fileEditor.putInt(key, value);
    }

    /**
     * Marks Integer as immutable, so get returns the cached value rather than reading the file
     * each time.
     */
    @Override
    protected boolean isValueTypeImmutable()
    {
        return true;
    }
}
