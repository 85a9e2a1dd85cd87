/*
 * Persists an enum constant by its id from IHasId rather than by its ordinal, and upgrades entries
 * written in the older ordinal format. The base constructor runs first and registers the key.
 * After that, the id lookup table is built and handleSerializationUpgrade rewrites any version 1
 * entry. Reads choose how to decode through getSerializationVersion, and every write stores the id
 * together with a companion version entry.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.IdOps;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.mx.java.interfaces.IReadableTable;

public final class PersistentEnum<T extends Enum & IHasId> extends PersistentProperty<T>
{
    /**
     * Stored next to each value under serializationVersionKey, so later reads know the stored int
     * is an id.
     */
    private static final int SERIALIZATION_VERSION = 2;

    private final IReadableTable<Integer, T> idBindings;

    private final Class<T> tClass;

    private final SharedPreferences file;
    private final String serializationVersionKey;

    private final String key;

    public PersistentEnum(Class<T> tClass, SharedPreferences file, String key, PropertyMode mode, T initialValue)
    {
        super(file, key, mode, initialValue);

        this.tClass = tClass;
        // Table that version 2 reads use to turn a stored id back into its constant.
        this.idBindings = IdOps.generateEnumLookupTable(tClass);

        this.file = file;
        this.key = key;

        // Companion entry in the same file: for example, key "theme" gives
        // "theme__serializationVersion".
        this.serializationVersionKey = key + "__serializationVersion";

        handleSerializationUpgrade();
    }

    public static <T extends Enum & IHasId> IDefOptions<PersistentEnum<T>, T> constructNew(final Class<T> tClass)
    {
        return constructNew(new ConstructorFunc<PersistentEnum<T>, T>()
        {
            @Override
            public PersistentEnum<T> invoke(SharedPreferences file, String key, PropertyMode mode, T initialValue)
            {
                return new PersistentEnum<>(tClass, file, key, mode, initialValue);
            }
        });
    }

    // Version 1 stored the enum ordinal without a version entry; version 2 stores the id.
    private int getSerializationVersion()
    {
        // An explicit version entry wins. An int value without one is the ordinal format. When
        // nothing is stored, the entry counts as current, because putValueInFile always writes
        // version 2.
        if (SharedPreferenceOps.containsInt(file, serializationVersionKey))
            return SharedPreferenceOps.getIntNonNullFrom(file, serializationVersionKey);

        if (SharedPreferenceOps.containsInt(file, this.key))
            return 1;

        return SERIALIZATION_VERSION;
    }

    private void handleSerializationUpgrade()
    {
        // Current or fresh entries need no migration.
        if (getSerializationVersion() == SERIALIZATION_VERSION)
            return;

        SharedPreferences.Editor editor = file.edit();

        // At this point get() still decodes the ordinal and caches that constant. putValueInFile
        // then stores its id plus version 2, so stored ordinal 3 whose constant has id 10 becomes
        // 10. apply updates the in-memory map at once, so later reads already see version 2.
        putValueInFile(editor, key, get());

        editor.apply();
    }

    @Override
    @NonNull
    protected T getValueFromFile(SharedPreferences file, String key)
    {
        switch (getSerializationVersion())
        {
            case 1:
                // Indexes the declared constants by ordinal, so a stored 0 yields the first
                // declared constant.
                return tClass.getEnumConstants()[SharedPreferenceOps.getIntNonNullFrom(file, key)];
            case 2:
                return idBindings.get(SharedPreferenceOps.getIntNonNullFrom(file, key));
            default:
                // Any stored version number other than 1 or 2 ends here.
                throw new NotImplementedException("Case '" + getSerializationVersion() + "'.");
        }
    }

    @Override
    protected void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull T value)
    {
        fileEditor.putInt(key, value.getId());
        fileEditor.putInt(serializationVersionKey, SERIALIZATION_VERSION);
    }

    @Override
    protected boolean isValueTypeImmutable()
    {
        return true;
    }
}
