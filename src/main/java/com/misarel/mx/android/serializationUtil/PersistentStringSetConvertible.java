/*
 * Stores a set of elements of any type as a string set in SharedPreferences by converting each
 * element to and from a string. Subclasses, or the anonymous subclass the Builder creates, supply
 * serialize and deserialize and may filter which elements are converted. The base
 * PersistentProperty reads and writes through getValueFromFile and putValueInFile. The add and
 * remove methods read the whole set, change it, and write the whole set back through set.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class PersistentStringSetConvertible<T> extends PersistentProperty<Set<T>> {
    /**
     * Builds a new HashSet and skips strings that allowDeserializationOf rejects; when different
     * strings deserialize to equal results, they collapse into one element.
     */
    private Set<T> deserializeAll(Set<String> set) {
        HashSet<T> toReturn = new HashSet<>();
        for (String element : set) {
            if (allowDeserializationOf(element))
                toReturn.add(this.deserialize(element));
        }
        return toReturn;
    }

    /**
     * Mirrors deserializeAll: rejected elements are dropped, and elements that serialize to the
     * same string are stored once, so if both a and b map to "x" the saved set is {"x"}.
     */
    private Set<String> serializeAll(Set<T> set) {
        HashSet<String> toReturn = new HashSet<>();
        for (T key : set) {
            if (allowSerializationOf(key))
                toReturn.add(this.serialize(key));
        }
        return toReturn;
    }

    @Deprecated
    public PersistentStringSetConvertible(final SharedPreferences defaultFile,
                                          final String propertyKey,
                                          final PropertyMode serializationMode,
                                          final Set<T> defaultValue) {
        super(defaultFile, propertyKey, serializationMode, defaultValue);
    }

    /**
     * Works on the set returned by get and must end with set, or the additions would not be
     * written to the file; adding an element that is already present changes nothing.
     */
    public final void addAll(final Iterable<T> elemsToAdd) {
        final Set<T> set = this.get();
        for (T element : elemsToAdd) {
            set.add(element);
        }
        this.set(set);
    }

    public final void addSingle(final T elemToAdd) {
        final Set<T> set = this.get();
        set.add(elemToAdd);
        this.set(set);
    }

    /**
     * Both default filters accept every element; override them to drop entries when reading or
     * writing.
     */
    protected boolean allowDeserializationOf(final String element) {
        return true;
    }

    protected boolean allowSerializationOf(final T key) {
        return true;
    }

    protected abstract T deserialize(final String data);

    @NonNull
    @Override
    protected final Set<T> getValueFromFile(final SharedPreferences defaultFile,
                                            final String propertyKey) {
        // Reads the stored string set for the key through SharedPreferenceOps and converts it with
        // deserializeAll, so the result is always a new HashSet.
        return this.deserializeAll(SharedPreferenceOps.getStringSetNonNullFrom(defaultFile, propertyKey));
    }

    @Override
    protected boolean isValueTypeImmutable() {
        return false;
    }

    protected abstract String serialize(final T key);

    @Override
    protected final void putValueInFile(final SharedPreferences.Editor editor,
                                        final String key,
                                        @NonNull final Set<T> value) {
        // Only writes into the editor the caller supplies; committing or applying that editor is
        // left to the caller.
        editor.putStringSet(key, this.serializeAll(value));
    }

    public final void removeAll(final Iterable<T> elemsToRemove) {
        final Set<T> set = this.get();
        for (T element : elemsToRemove) {
            set.remove(element);
        }
        this.set(set);
    }

    /**
     * Uses the same read, change, write order as addSingle; removing an absent element still
     * writes the set back.
     */
    public final void removeSingle(final T elemToRemove) {
        final Set<T> set = this.get();
        set.remove(elemToRemove);
        this.set(set);
    }

    /**
     * Collects the conversion functions and property settings; instantiate then creates an
     * anonymous subclass that calls them.
     */
    public static final class Builder<T> {
        @Nullable
        private Func1<String, Boolean> allowDeserializationFunc;

        @Nullable
        private Func1<T, Boolean> allowSerializationFunc;

        private Func1<String, T> deserializationFunc;

        private SharedPreferences file;

        private Set<T> initialValue;

        private String key;

        private PropertyMode mode;

        private Func1<T, String> serializationFunc;

        public PersistentStringSetConvertible<T> instantiate() {
            // Only the two conversion functions are checked here, and a missing one fails with a
            // NullPointerException naming the field; file, key, mode and initial values are passed
            // on as they are.
            Objects.requireNonNull(this.serializationFunc, "serializationFunc");
            Objects.requireNonNull(this.deserializationFunc, "deserializationFunc");

            // The builder fields are copied into locals that the anonymous class captures, so
            // changing the builder afterwards does not affect instances already created.
            final Func1<T, Boolean> allowSerializationFunc = this.allowSerializationFunc;
            final Func1<T, String> serializationFunc = this.serializationFunc;
            final Func1<String, T> deserializationFunc = this.deserializationFunc;
            final Func1<String, Boolean> allowDeserializationFunc = this.allowDeserializationFunc;

            return new PersistentStringSetConvertible<T>(this.file, this.key, this.mode, this.initialValue) {
                @Override
                protected boolean allowSerializationOf(T element) {
                    // With no filter set, falls back to the default, which accepts every element.
                    return (allowSerializationFunc != null) ?
                            allowSerializationFunc.invoke(element) :
                            super.allowSerializationOf(element);
                }

                @Override
                protected String serialize(T element) {
                    return serializationFunc.invoke(element);
                }

                @Override
                protected boolean allowDeserializationOf(String element) {
                    return (allowDeserializationFunc != null) ?
                            allowDeserializationFunc.invoke(element) :
                            super.allowDeserializationOf(element);
                }

                @Override
                protected T deserialize(String serializedData) {
                    return deserializationFunc.invoke(serializedData);
                }
            };
        }

        public PersistentStringSetConvertible.Builder<T> setAllowDeserializationFunc(Func1<String, Boolean> arg) {
            // Unlike the conversion setters, the filter setters reject null, so a filter cannot be
            // cleared once it is set.
            if (arg == null)
                throw new NullArgumentException();

            this.allowDeserializationFunc = arg;

            return this;
        }

        public PersistentStringSetConvertible.Builder<T> setAllowSerializationFunc(Func1<T, Boolean> arg) {
            if (arg == null)
                throw new NullArgumentException();

            this.allowSerializationFunc = arg;

            return this;
        }

        public PersistentStringSetConvertible.Builder<T> setDeserializationFunc(Func1<String, T> arg) {
            this.deserializationFunc = arg;
            return this;
        }

        public PersistentStringSetConvertible.Builder<T> setFile(SharedPreferences arg) {
            this.file = arg;
            return this;
        }

        public PersistentStringSetConvertible.Builder<T> setInitialValues(Set<T> arg) {
            this.initialValue = arg;
            return this;
        }

        public PersistentStringSetConvertible.Builder<T> setKey(String arg) {
            this.key = arg;
            return this;
        }

        public PersistentStringSetConvertible.Builder<T> setMode(PropertyMode arg) {
            this.mode = arg;
            return this;
        }

        public PersistentStringSetConvertible.Builder<T> setSerializationFunc(Func1<T, String> arg) {
            this.serializationFunc = arg;
            return this;
        }
    }
}
