/*
 * Keeps a value of any type T as one string entry in a SharedPreferences file: reads pass the
 * stored string to deserialize, and writes pass the value to serialize and store the result with
 * putString. Subclasses supply the two conversions, or the nested Builder collects them as
 * functions and returns an anonymous subclass from instantiate. The read and write hooks are
 * final, so every subclass keeps the same string-based storage.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.elements.primitive.Func1;

import java.util.Objects;

public abstract class PersistentStringConvertible<T> extends PersistentProperty<T> {
    @Deprecated
    public PersistentStringConvertible(SharedPreferences file, String key, PropertyMode mode, T initial) {
        super(file, key, mode, initial);
    }

    @NonNull @Override
    protected final T getValueFromFile(SharedPreferences file, String key) {
        return deserialize(SharedPreferenceOps.getStringNonNullFrom(file, key));
    }

    @Override
    protected final void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull T value) {
        fileEditor.putString(key, serialize(value));
    }

    protected abstract String serialize(T value);
    protected abstract T deserialize(String value);

    public static final class Builder<T> {
        private SharedPreferences file;
        private String key;
        private PropertyMode mode;
        private T initialValue;
        /**
         * Boxed so that a flag that was never set stays null and is caught by requireNonNull in
         * instantiate.
         */
        private Boolean isValueTypeImmutable;
        private Func1<T, String> serializationFunc;
        private Func1<String, T> deserializationFunc;

        public PersistentStringConvertible<T> instantiate() {
            // The immutability flag and both conversion functions must be set first, or
            // requireNonNull throws NullPointerException with the field name as its message; file,
            // key, mode and initialValue are passed on as they are, null included.
            final boolean isValueTypeImmutable_ = Objects.requireNonNull(this.isValueTypeImmutable, "isValueTypeImmutable");
            final Func1<T, String> serializationFunc_ = Objects.requireNonNull(this.serializationFunc, "serializationFunc");
            final Func1<String, T> deserializationFunc_ = Objects.requireNonNull(this.deserializationFunc, "deserializationFunc");

            // The subclass captures the final locals rather than the builder fields, so setter
            // calls made on the builder later do not change an instance it has already returned.
            return new PersistentStringConvertible<T>(file, key, mode, initialValue) {
                @Override protected boolean isValueTypeImmutable() {
                    return isValueTypeImmutable_;
                }

                @Override protected String serialize(T value) {
                    return serializationFunc_.invoke(value);
                }

                @Override protected T deserialize(String value) {
                    return deserializationFunc_.invoke(value);
                }
            };
        }

        public Builder<T> setFile(SharedPreferences value) {
            this.file = value;
            return this;
        }

        public Builder<T> setKey(String value) {
            this.key = value;
            return this;
        }

        public Builder<T> setMode(PropertyMode value) {
            this.mode = value;
            return this;
        }

        public Builder<T> setInitialValue(T value) {
            this.initialValue = value;
            return this;
        }

        public Builder<T> setValueTypeImmutable(boolean value) {
            this.isValueTypeImmutable = value;
            return this;
        }

        public Builder<T> setSerializationFunc(Func1<T, String> value) {
            this.serializationFunc = value;
            return this;
        }

        public Builder<T> setDeserializationFunc(Func1<String, T> value) {
            this.deserializationFunc = value;
            return this;
        }
    }
}
