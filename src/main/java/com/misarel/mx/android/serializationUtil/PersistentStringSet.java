/*
 * Stores a Set of strings under one key of a SharedPreferences file, using putStringSet to write
 * and SharedPreferenceOps to read. constructNew gives PersistentProperty.constructNew a
 * ConstructorFunc that builds this class. addSingle and removeSingle change one element by reading
 * the whole set, editing it and writing it back through set.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;

import java.util.Set;

public final class PersistentStringSet extends PersistentProperty<Set<String>> {
    public PersistentStringSet(SharedPreferences file, String key, PropertyMode mode, Set<String> initialSet) {
        super(file, key, mode, initialSet);
    }

    public static IDefOptions<PersistentStringSet, Set<String>> constructNew() {
        return PersistentProperty.constructNew(new ConstructorFunc<PersistentStringSet, Set<String>>() {
            @Override public PersistentStringSet invoke(SharedPreferences file, String key, PropertyMode mode, Set<String> initial) {
                return new PersistentStringSet(file, key, mode, initial);
            }
        });
    }

    /**
     * The change reaches the file only through set; add throws if get returns a set that cannot be
     * modified.
     */
    public final void addSingle(String element) {
        final Set<String> set = get();
        set.add(element);
        set(set);
    }
    public final void removeSingle(String element) {
        final Set<String> set = get();
        set.remove(element);
        set(set);
    }

    @NonNull
    @Override
    protected Set<String> getValueFromFile(SharedPreferences file, String key) {
        return SharedPreferenceOps.getStringSetNonNullFrom(file, key);
    }

    @Override
    protected void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull Set<String> value) {
        fileEditor.putStringSet(key, value);
    }

    /**
     * False because a Set can be changed in place after it is stored.
     */
    @Override
    protected boolean isValueTypeImmutable() {
        return false;
    }
}
