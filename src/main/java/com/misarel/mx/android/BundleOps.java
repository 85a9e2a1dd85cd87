package com.misarel.mx.android;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.exceptions.KeyNotFoundException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.io.Serializable;

public final class BundleOps {
    private BundleOps(){}

    /*
    Reading with two different defaults only agrees when a boolean is actually stored under the key
     */
    public static boolean containsBool(Bundle subject, String key){
        if(!subject.containsKey(key))
            return false;

        // Typed Bundle getters return the default when the value stored under the key has another
        // type, so the two reads differ for, say, a string stored there.
        return subject.getBoolean(key, false) == subject.getBoolean(key, true);
    }

    /*
    The key must be contained and map to a non-null bundle
     */
    public static boolean containsBundle(Bundle subject, String key){
        if(!subject.containsKey(key))
            return false;

        return subject.getBundle(key) != null;
    }

    /*
    Reading with two different defaults only agrees when an int is actually stored under the key
   */
    public static boolean containsInt(Bundle subject, String key){
        if(!subject.containsKey(key))
            return false;

        return subject.getInt(key, 0) == subject.getInt(key, 1);
    }

    /*
    Reading with two different defaults only agrees when a long is actually stored under the key
   */
    public static boolean containsLong(Bundle subject, String key){
        if(!subject.containsKey(key))
            return false;

        return subject.getLong(key, 0) == subject.getLong(key, 1);
    }

    /**
     * True only for a non-null value whose runtime class is expectedClass or a subtype of it; a
     * key stored with null counts as absent.
     */
    @PendingTests
    public static <T extends Serializable> boolean containsSerializable(Bundle subject, Class<T> expectedClass, String key){
        if(!subject.containsKey(key))
            return false;

        Serializable potentialSerializable = subject.getSerializable(key);

        if(potentialSerializable == null)
            return false;

        if(!expectedClass.isAssignableFrom(potentialSerializable.getClass()))
            return false;

        return true;
    }

    /*
    Reading with two different defaults only agrees when a string is actually stored under the key
   */
    public static  boolean containsString(Bundle subject, String key){
        if(!subject.containsKey(key))
            return false;

        // getString returns the default for a missing key, a non-string value or a stored null, so
        // a null string counts as absent.
        if(!ObjectOps.genericEquals(subject.getString(key, "A"), subject.getString(key, "B")))
            return false;

        return true;
    }

    /**
     * Reads without a default only after containsBool has shown a boolean is stored, so the
     * implicit false default never applies.
     */
    public static boolean getExplicitBoolFrom(Bundle subject, String key){
        if(!containsBool(subject, key))
            throw new KeyNotFoundException(key);

        return subject.getBoolean(key);
    }

    @Nullable
    public static Boolean getNullableBoolFrom(Bundle subject, String key){
        if(!containsBool(subject, key))
            return null;

        return subject.getBoolean(key);
    }

    public static int getExplicitIntFrom(Bundle subject, String key){
        if(!containsInt(subject, key))
            throw new KeyNotFoundException(key);

        return subject.getInt(key);
    }

    @Nullable
    public static Integer getNullableIntFrom(Bundle subject, String key){
        if(!containsInt(subject, key))
            return null;

        return subject.getInt(key);
    }

    public static long getExplicitLongFrom(Bundle subject, String key){
        if(!containsLong(subject, key))
            throw new KeyNotFoundException(key);

        return subject.getLong(key);
    }

    @Nullable
    public static Long getNullableLongFrom(Bundle subject, String key){
        if(!containsLong(subject, key))
            return null;

        return subject.getLong(key);
    }

    /**
     * The unchecked cast rests on containsSerializable having verified that the value is an
     * instance of expectedClass.
     */
    public static <T extends Serializable> T getExplicitSerializableFrom(Bundle subject, Class<T> expectedClass, String key){
        if(!containsSerializable(subject, expectedClass, key))
            throw new KeyNotFoundException(key);

        return (T)subject.getSerializable(key);
    }

    @Nullable
    public static <T extends Serializable> T getNullableSerializableFrom(Bundle subject, Class<T> expectedClass, String key){
        if(!containsSerializable(subject, expectedClass, key))
            return null;

        return (T)subject.getSerializable(key);
    }

    public static String getExplicitStringFrom(Bundle subject, String key){
        if(!containsString(subject, key))
            throw new KeyNotFoundException(key);

        return subject.getString(key);
    }

    @Nullable
    public static String getNullableStringFrom(Bundle subject, String key){
        if(!containsString(subject, key))
            return null;

        return subject.getString(key);
    }

    /**
     * Only checks that the key exists; the value comes back typed by the caller's type parameter,
     * and a stored null comes back as null.
     */
    @Nullable
    @PendingTests
    public static <T extends Parcelable> T getNullableParcelableFrom(Bundle subject, String key){
        if(!subject.containsKey(key))
            return null;

        return subject.getParcelable(key);
    }

    /**
     * Unlike the Class-taking overload, the target type is only the caller's type parameter; a
     * missing key, a stored null or a null from ClassOps.tryCast all give null.
     */
    @Nullable
    @PendingTests
    public static <T extends Serializable> T getNullableSerializableFrom(Bundle subject, String key){
        if(!subject.containsKey(key))
            return null;

        Serializable serializable = subject.getSerializable(key);

        if(serializable == null)
            return null;

        T rt = ClassOps.tryCast(serializable);

        if(rt == null)
            return null;

        return rt;
    }

    /**
     * Same steps as the nullable version, but a missing key, a stored null or a null from
     * ClassOps.tryCast each throws KeyNotFoundException.
     */
    @PendingTests
    public static <T extends Serializable> T getExplicitSerializableFrom(Bundle subject, String key){
        if(!subject.containsKey(key))
            throw new KeyNotFoundException(key);

        Serializable serializable = subject.getSerializable(key);

        if(serializable == null)
            throw new KeyNotFoundException(key);

        T rt = ClassOps.tryCast(serializable);

        if(rt == null)
            throw new KeyNotFoundException(key);

        return rt;
    }
}
