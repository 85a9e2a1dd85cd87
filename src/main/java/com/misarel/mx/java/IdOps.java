/*
 * Checks that IHasId values, taken either from a given array or from an enum class's constants,
 * have no duplicate ids, and throws FailsafeException if they do. Also builds a read-only table
 * from id to enum constant.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.mx.java.interfaces.IReadableTable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class IdOps {

    //region Functions

    @Deprecated
    public static <T extends IHasId> void assertUniqueIDs(Class<T> type, T[] items) {
        if (IterableOps.containsDuplicates(IterableOps.convert(items, IHasId::getId))) {
            throw new FailsafeException("assertUniqueIDs(...) --> FAILED" + " (type = " + ClassOps.composeDisplayNameFor(type) + ")");
        }
    }

    @PendingTests
    public static <T extends IHasId> void assertUniqueIDs(Class<T> type) {
        // The bound does not require an enum, but getEnumConstants returns null for a class that
        // is not an enum.
        if (IterableOps.containsDuplicates(IterableOps.convert(type.getEnumConstants(), IHasId::getId))) {
            throw new FailsafeException("assertUniqueIDs(...) --> FAILED" + " (type = " + ClassOps.composeDisplayNameFor(type) + ")");
        }
    }

    public static <T extends Enum & IHasId> IReadableTable<Integer, T> generateEnumLookupTable(Class<T> idEnumClass) {
        // The table is keyed by each constant's getId value.
        return EnumOps.generateReadonlyLookupTableFor(idEnumClass, IHasId::getId);
    }

    //endregion

}
