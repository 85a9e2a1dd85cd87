/*
 * Stores a pass code as its lock type, its perceived length and a BCrypt hash, never the
 * plaintext. createFromPlaintext hashes the code with a fresh salt, and matches tests a candidate
 * against the hash. The private JSON converters back a nullable SharedPreferences property, so a
 * missing pass code is stored and read as null.
 */
package com.misarel.lockscreen.core.passCode;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.misarel.mx.android.serializationUtil.PersistentStringConvertible;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.exceptions.DeserializationFailureException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.SerializationFailureException;

import org.json.JSONException;
import org.json.JSONObject;
import org.mindrot.jbcrypt.BCrypt;

/**
 * A pass code as it is stored: its lock type and perceived length in plain, the code itself only
 * as a salted BCrypt hash.
 */
public final class HashedPassCode {

    public final LockType AssociatedLockType;

    public final int PerceivedLength;

    private final String hash;

    private HashedPassCode(LockType lockType, int perceivedLength, String hash) {
        AssociatedLockType = lockType;
        PerceivedLength = perceivedLength;
        this.hash = hash;
    }

    public static HashedPassCode createFromPlaintext(PlaintextPassCode passCode) {
        if (passCode == null) {
            throw new NullArgumentException("passCode");
        }

        // gensalt returns a new random salt on every call, so hashing the same code twice gives
        // different strings. Comparison must therefore go through BCrypt.checkpw, not string
        // equality.
        return new HashedPassCode(passCode.AssociatedLockType, passCode.PerceivedLength, BCrypt.hashpw(passCode.StringValue, BCrypt.gensalt()));
    }

    /**
     * True when the candidate is of the same lock type and hashes to the stored hash.
     */
    public boolean matches(PlaintextPassCode candidate) {
        // The lock type is compared first, so a mismatch skips the costly BCrypt check. Unlike
        // createFromPlaintext there is no null check, so the candidate must be non-null.
        return candidate.AssociatedLockType == AssociatedLockType && BCrypt.checkpw(candidate.StringValue, hash);
    }

    /**
     * The initial value is null, meaning no pass code until one is saved. Marking the type
     * immutable fits the class, whose fields are all final.
     */
    public static PersistentStringConvertible<HashedPassCode> createPersistentNullableProperty(final SharedPreferences file, final String key) {
        return (new PersistentStringConvertible.Builder<HashedPassCode>())
            .setFile(file)
            .setKey(key)
            .setMode(PropertyMode.NULLABLE)
            .setInitialValue(null)
            .setValueTypeImmutable(true)
            .setSerializationFunc(HashedPassCode::serializeToString)
            .setDeserializationFunc(HashedPassCode::deserializeFromString)
            .instantiate();
    }

    @Nullable
    private static String serializeToString(@Nullable HashedPassCode value) {
        if (value == null) return null;
        try {
            // For example, this produces {"lockType":"PATTERN","perceivedLength":4,"hash":"<bcrypt
            // string>"}; the lock type is written by enum name.
            return new JSONObject()
                .put("lockType", value.AssociatedLockType.name())
                .put("perceivedLength", value.PerceivedLength)
                .put("hash", value.hash)
                .toString();
        } catch (JSONException ex) { throw new SerializationFailureException(ex); }
    }

    @Nullable
    private static HashedPassCode deserializeFromString(@Nullable String src) {
        if (src == null) return null;
        try {
            final JSONObject object = new JSONObject(src);
            // LockType.valueOf throws IllegalArgumentException for an unknown name, which the
            // JSONException handler does not catch, so renaming an enum constant breaks reading
            // values stored earlier.
            return new HashedPassCode(LockType.valueOf(object.getString("lockType")), object.getInt("perceivedLength"), object.getString("hash"));
        } catch (JSONException ex) { throw new DeserializationFailureException(ex); }
    }
}
