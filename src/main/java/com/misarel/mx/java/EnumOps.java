/*
 * Utilities over an enum class's constants: checking that a selected key is unique, finding a
 * constant by id, building lookup tables, and stepping to the next or previous constant by
 * ordinal, with or without wrap-around. Also picks a random constant and names possibly null
 * values. Most methods read type.getEnumConstants(), which lists constants in declaration order,
 * so array indexes match ordinals.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.mx.java.interfaces.IReadableTable;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;

public final class EnumOps {

    // Constructors

    private EnumOps() { }

    //region Functions

    public static <T, U> void assertUnique(Class<T> type, final Func1<T, U> idSelector) {
        // Maps every constant through idSelector and throws FailsafeException naming the type if
        // any two results are duplicates.
        if (IterableOps.containsDuplicates(IterableOps.convert(type.getEnumConstants(), idSelector))) {
            throw new FailsafeException("assertUniqueIDs(...) --> FAILED" + " (type = " + ClassOps.composeDisplayNameFor(type) + ")");
        }
    }

    public static <T extends Enum & IHasId> T findForId(Class<T> type, int id) {
        // Linear scan in declaration order: if several constants share the id, the first wins, and
        // a missing id throws IllegalArgumentException rather than returning null.
        for (T value : type.getEnumConstants()) {
            if (value.getId() == id) {
                return value;
            }
        }
        throw new IllegalArgumentException("Did not find enum value of type '" + ClassOps.composeDisplayNameFor(type) + "' assigned with specified target ID (" + id + ").");
    }

    public static <TKey, TEnum extends Enum> Hashtable<TKey, TEnum> generateLookupTableFor(Class<TEnum> type, Func1<TEnum, TKey> selectKey) {
        return IterableOps.generateLookupTableForValues(type.getEnumConstants(), selectKey);
    }

    public static <TKey, TEnum extends Enum> IReadableTable<TKey, TEnum> generateReadonlyLookupTableFor(Class<TEnum> enumClass, Func1<TEnum, TKey> enumToKeyFunc) {
        return IterableOps.generateReadonlyLookupTableForValues(enumClass.getEnumConstants(), enumToKeyFunc);
    }

    @PendingTests
    private static <T extends Enum> T get(Class<T> type, T value, int offset, boolean wrap) {
        // Without wrap, an index past either end fails the bounds check and null is returned; for
        // example, next of the last constant or previous of the first. With wrap, the index first
        // goes through IntOps.fracExc over 0 and the constant count.
        int targetIndex = value.ordinal() + offset;
        final T[] enumConstants = type.getEnumConstants();
        if (wrap) {
            targetIndex = IntOps.fracExc(targetIndex, 0, enumConstants.length);
        }
        if (!ArrayOps.isIndexInBoundsOf(enumConstants, targetIndex)) {
            return null;
        }
        return enumConstants[targetIndex];
    }

    public static <T extends Enum> T getFirst(Class<T> type) {
        // An enum with no constants throws ArrayIndexOutOfBoundsException here.
        return type.getEnumConstants()[0];
    }

    @Nullable
    public static <T extends Enum> T getNext(T value) {
        // getDeclaringClass gives the enum class even for constants with their own bodies, whose
        // getClass is an anonymous subclass.
        return get((Class<T>) value.getDeclaringClass(), value, 1, false);
    }

    @Deprecated @Nullable
    public static <T extends Enum> T getNext(Class<T> type, T value) {
        return get(type, value, 1, false);
    }

    public static <T extends Enum> T getNextWrapped(T value) {
        return get((Class<T>) value.getDeclaringClass(), value, 1, true);
    }

    @Deprecated
    public static <T extends Enum> T getNextWrapped(Class<T> type, T value) {
        return get(type, value, 1, true);
    }

    @Nullable
    public static <T extends Enum> T getPrevious(T value) {
        return get((Class<T>) value.getDeclaringClass(), value, -1, false);
    }

    @Deprecated @Nullable
    public static <T extends Enum> T getPrevious(Class<T> type, T value) {
        return get(type, value, -1, false);
    }

    public static <T extends Enum> T getPreviousWrapped(T value) {
        return get((Class<T>) value.getDeclaringClass(), value, -1, true);
    }

    @Deprecated
    public static <T extends Enum> T getPreviousWrapped(Class<T> type, T value) {
        return get(type, value, -1, true);
    }

    @PendingTests
    public static <T extends Enum> T getRandom(Class<T> type) {
        final T[] enumConstants = type.getEnumConstants();
        // The index is the absolute value of a random int taken modulo the constant count.
        return enumConstants[Math.abs(RandomOps.TIME_BASED.nextInt()) % enumConstants.length];
    }

    public static <T extends Enum> boolean isLast(Class<T> type, T value) {
        // For a three-constant enum, only ordinal 2 returns true.
        return (value.ordinal() == (type.getEnumConstants().length - 1));
    }

    public static <T extends Enum<T>> EnumSet<T> toEnumSetSafe(Class<T> type, Collection<T> values) {
        // EnumSet.copyOf cannot infer the element type from an empty plain collection and throws,
        // so the empty case uses noneOf(type).
        return values.isEmpty() ? EnumSet.noneOf(type) : EnumSet.copyOf(values);
    }

    public static <T extends Enum> String tryGetName(@Nullable T arg, String nullFallback) {
        return (arg != null) ? arg.name() : nullFallback;
    }

    public static <T extends Enum> String tryGetName(@Nullable T arg) {
        // A null argument yields the text (null).
        return tryGetName(arg, "(null)");
    }

    //endregion

}
