/*
 * Stores a String under one key of a SharedPreferences file, reading it through
 * SharedPreferenceOps and writing it with Editor.putString. constructNew gives
 * PersistentProperty.constructNew a ConstructorFunc, so the shared options chain ends by calling
 * this class's constructor with the file, key, mode and initial value it gathered.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;

public final class PersistentString extends PersistentProperty<String> {
    public PersistentString(SharedPreferences file, String key, PropertyMode mode, String initialValue) {
        super(file, key, mode, initialValue);
    }

    public static IDefOptions<PersistentString, String> constructNew() {
        return PersistentProperty.constructNew(new ConstructorFunc<PersistentString, String>() {
            @Override public PersistentString invoke(SharedPreferences file, String key, PropertyMode mode, String initial) {
                return new PersistentString(file, key, mode, initial);
            }
        });
    }

    @NonNull @Override
    protected String getValueFromFile(SharedPreferences file, String key) {
        return SharedPreferenceOps.getStringNonNullFrom(file, key);
    }

    @Override
    protected void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull String value) {
        fileEditor.putString(key, value);
    }

    /**
     * Reports true because a Java String cannot change after it is created.
     */
    @Override protected boolean isValueTypeImmutable() { return true; }
}
