/*
 * Stores a Map as one string entry in a SharedPreferences file, encoded as a flat JSON array of
 * alternating key and value strings. Writes go through serializeAll, which filters each entry and
 * converts its key and value to strings. Reads go through deserializeAll, which walks the array in
 * pairs and converts back. Subclasses supply the four conversions and may override the four allow
 * filters, which all default to true. The nested Builder takes these as functions and returns an
 * anonymous subclass. putSingle and removeSingle change one entry by reading the whole map,
 * editing it and writing it back.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.SharedPreferenceOps;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PersistentStringMapConvertible<TKey, TValue> extends PersistentProperty<Map<TKey, TValue>> {
    @Deprecated
    public PersistentStringMapConvertible(SharedPreferences file, String key, PropertyMode mode, Map<TKey, TValue> initialData) {
        super(file, key, mode, initialData);
    }

    /**
     * Edits the map returned by get and stores it again through set, so the file changes only
     * through set; put throws if get returns a map that cannot be modified.
     */
    public final void putSingle(TKey eKey, TValue eValue) {
        final Map<TKey, TValue> map = get();
        map.put(eKey, eValue);
        set(map);
    }
    public final void removeSingle(TKey eKey) {
        final Map<TKey, TValue> map = get();
        map.remove(eKey);
        set(map);
    }

    @NonNull @Override
    protected final Map<TKey, TValue> getValueFromFile(SharedPreferences file, String key) {
        return deserializeAll(SharedPreferenceOps.getStringNonNullFrom(file, key));
    }

    @Override
    protected final void putValueInFile(SharedPreferences.Editor fileEditor, String key, @NonNull Map<TKey, TValue> data) {
        fileEditor.putString(key, serializeAll(data));
    }

    /**
     * False because a Map can be changed in place after it is stored.
     */
    @Override protected boolean isValueTypeImmutable() {
        return false;
    }

    /**
     * Pairs are read from positions i and i+1, with i stepping by 2. For example,
     * ["a","1","b","2"] becomes a→1 and b→2. If the key filter rejects a pair, its value is never
     * read. An array with an odd length throws when the last value is read. Two strings that
     * convert to the same key keep the later value.
     */
    private Map<TKey, TValue> deserializeAll(String serializedData) {
        try {
            final JSONArray array = new JSONArray(serializedData);
            final HashMap<TKey, TValue> mapResult = new HashMap<>();
            for(int i = 0; i < array.length(); i += 2) {
                final String stringKey = array.getString(i + 0);

                if(!allowKeyDeserialization(stringKey)) continue;

                final String stringValue = array.getString(i + 1);

                if(!allowValueDeserialization(stringValue)) continue;

                final TKey key = deserializeKey(stringKey);
                final TValue value = deserializeValue(stringValue);

                mapResult.put(key, value);
            }
            return mapResult;
        } catch (JSONException ex) {
            /* only an exception when the json is corrupted. so throw */
            throw new RuntimeException(ex);
        }
    }
    /**
     * Entries are written in the map's iteration order. For example, with String.valueOf as both
     * converters, {a=1, b=2} may become ["a","1","b","2"].
     */
    private String serializeAll(Map<TKey, TValue> data) {
        try {
            // Counts only the entries that were kept, so each pair lands at 2i and 2i+1. Skipped
            // entries leave no gap, and the array stays a whole number of pairs for
            // deserializeAll.
            int i = 0;
            final JSONArray array = new JSONArray();
            for(TKey key : data.keySet()) {
                if(!allowKeySerialization(key)) continue;

                // The value is looked up only after the key passes its filter, and an entry is
                // written only if both filters pass.
                final TValue value = data.get(key);

                if(!allowValueSerialization(value)) continue;

                final String stringKey = serializeKey(key);
                final String stringValue = serializeValue(value);
                array.put((i * 2) + 0, stringKey);
                array.put((i * 2) + 1, stringValue);
                i += 1;
            }
            return array.toString();
        } catch (JSONException ex) {
            /* only an exception when the params to JSONArray().put() are invalid. so throw */
            throw new RuntimeException(ex);
        }
    }

    protected boolean allowKeySerialization(TKey eKey) { return true; }
    protected boolean allowValueSerialization(TValue eValue) { return true; }
    protected abstract String serializeKey(TKey eKey);
    protected abstract String serializeValue(TValue eValue);
    protected boolean allowKeyDeserialization(String stringKey) { return true; }
    protected boolean allowValueDeserialization(String stringValue) { return true; }
    protected abstract TKey deserializeKey(String stringKey);
    protected abstract TValue deserializeValue(String stringValue);

    public static final class Builder<TKey, TValue> {
        private SharedPreferences file;
        private String key;
        private PropertyMode mode;
        private Map<TKey, TValue> initialData;
        private Func1<TKey, String> keySerializationFunc;
        private Func1<TValue, String> valueSerializationFunc;
        private Func1<String, TKey> keyDeserializationFunc;
        private Func1<String, TValue> valueDeserializationFunc;
        private @Nullable Func1<TKey, Boolean> allowKeySerializationFunc;
        private @Nullable Func1<TValue, Boolean> allowValueSerializationFunc;
        private @Nullable Func1<String, Boolean> allowKeyDeserializationFunc;
        private @Nullable Func1<String, Boolean> allowValueDeserializationFunc;

        /**
         * The four conversion functions are required, and requireNonNull throws
         * NullPointerException with the field name when one is missing. The four allow filters are
         * optional: when one is null, its override calls the base method, which returns true.
         * Their setters refuse null, so a filter is left out only by never calling its setter.
         */
        public PersistentStringMapConvertible<TKey, TValue> instantiate() {
            final Func1<TKey, String> keySerializationFunc_ = Objects.requireNonNull(this.keySerializationFunc, "keySerializationFunc");
            final Func1<TValue, String> valueSerializationFunc_ = Objects.requireNonNull(this.valueSerializationFunc, "valueSerializationFunc");
            final Func1<String, TKey> keyDeserializationFunc_ = Objects.requireNonNull(this.keyDeserializationFunc, "keyDeserializationFunc");
            final Func1<String, TValue> valueDeserializationFunc_ = Objects.requireNonNull(this.valueDeserializationFunc, "valueDeserializationFunc");
            final Func1<TKey, Boolean> allowKeySerializationFunc_ = this.allowKeySerializationFunc;
            final Func1<TValue, Boolean> allowValueSerializationFunc_ = this.allowValueSerializationFunc;
            final Func1<String, Boolean> allowKeyDeserializationFunc_ = this.allowKeyDeserializationFunc;
            final Func1<String, Boolean> allowValueDeserializationFunc_ = this.allowValueDeserializationFunc;

            return new PersistentStringMapConvertible<TKey, TValue>(file, key, mode, initialData) {
                @Override
                protected boolean allowKeySerialization(TKey eKey) {
                    if(allowKeySerializationFunc_ != null) {
                        return allowKeySerializationFunc_.invoke(eKey);
                    } else {
                        return super.allowKeySerialization(eKey);
                    }
                }
                @Override
                protected boolean allowValueSerialization(TValue eValue) {
                    if(allowValueSerializationFunc_ != null) {
                        return allowValueSerializationFunc_.invoke(eValue);
                    } else {
                        return super.allowValueSerialization(eValue);
                    }
                }
                @Override
                protected String serializeKey(TKey eKey) {
                    return keySerializationFunc_.invoke(eKey);
                }
                @Override
                protected String serializeValue(TValue eValue) {
                    return valueSerializationFunc_.invoke(eValue);
                }
                @Override
                protected boolean allowKeyDeserialization(String stringKey) {
                    if(allowKeyDeserializationFunc_ != null) {
                        return allowKeyDeserializationFunc_.invoke(stringKey);
                    } else {
                        return super.allowKeyDeserialization(stringKey);
                    }
                }
                @Override
                protected boolean allowValueDeserialization(String stringValue) {
                    if(allowValueDeserializationFunc_ != null) {
                        return allowValueDeserializationFunc_.invoke(stringValue);
                    } else {
                        return super.allowValueDeserialization(stringValue);
                    }
                }
                @Override
                protected TKey deserializeKey(String stringKey) {
                    return keyDeserializationFunc_.invoke(stringKey);
                }
                @Override
                protected TValue deserializeValue(String stringValue) {
                    return valueDeserializationFunc_.invoke(stringValue);
                }
            };
        }

        public Builder<TKey, TValue> setFile(SharedPreferences value) {
            this.file = value;
            return this;
        }

        public Builder<TKey, TValue> setKey(String value) {
            this.key = value;
            return this;
        }

        public Builder<TKey, TValue> setMode(PropertyMode value) {
            this.mode = value;
            return this;
        }

        public Builder<TKey, TValue> setInitialData(Map<TKey, TValue> value) {
            this.initialData = value;
            return this;
        }

        public Builder<TKey, TValue> setKeySerializationFunc(Func1<TKey, String> value) {
            this.keySerializationFunc = value;
            return this;
        }

        public Builder<TKey, TValue> setValueSerializationFunc(Func1<TValue, String> value) {
            this.valueSerializationFunc = value;
            return this;
        }

        public Builder<TKey, TValue> setKeyDeserializationFunc(Func1<String, TKey> value) {
            this.keyDeserializationFunc = value;
            return this;
        }

        public Builder<TKey, TValue> setValueDeserializationFunc(Func1<String, TValue> value) {
            this.valueDeserializationFunc = value;
            return this;
        }

        /**
         * Throws NullArgumentException on null and leaves any filter set earlier in place.
         */
        public Builder<TKey, TValue> setAllowKeySerializationFunc(Func1<TKey, Boolean> value) {
            if(value == null) {
                throw new NullArgumentException();
            } else {
                this.allowKeySerializationFunc = value;
            }
            return this;
        }

        public Builder<TKey, TValue> setAllowValueSerializationFunc(Func1<TValue, Boolean> value) {
            if(value == null) {
                throw new NullArgumentException();
            } else {
                this.allowValueSerializationFunc = value;
            }
            return this;
        }

        public Builder<TKey, TValue> setAllowKeyDeserializationFunc(Func1<String, Boolean> value) {
            if(value == null) {
                throw new NullArgumentException();
            } else {
                this.allowKeyDeserializationFunc = value;
            }
            return this;
        }

        public Builder<TKey, TValue> setAllowValueDeserializationFunc(Func1<String, Boolean> value) {
            if(value == null) {
                throw new NullArgumentException();
            } else {
                this.allowValueDeserializationFunc = value;
            }
            return this;
        }
    }
}
