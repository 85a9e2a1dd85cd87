/*
 * Enumerates monitor event kinds, each bound to a fixed numeric id. Two encodings coexist: ids,
 * which ID_BINDINGS maps back to constants, and bit indices, which equal declaration order and are
 * used for 64-bit sets. fromBitFieldToIdList bridges them by indexing VALUES by bit position and
 * reading each constant's id.
 */
package com.misarel.sdk.androidlib.ipc.events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.ImmutableList;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.interfaces.IHasId;
import com.misarel.mx.java.interfaces.IReadableTable;

import java.util.ArrayList;

/**
 * Declaration order sets each constant's bit index, so inserting or reordering constants changes
 * every bit-field encoding while the ids stay the same.
 */
public enum MisarelAppMonitorEventType implements IHasId {
    UNSPECIFIED(0),
    MISSING_DEFINITION(1),

    DEVICE_SCREEN_ON(1000),
    DEVICE_SCREEN_OFF(1001),

    MISAREL_LOCK_SCREEN_INSTANTIATION(2000),
    MISAREL_LOCK_SCREEN_DISPOSAL(2001),
    MISAREL_LOCK_SCREEN_APPEARANCE(2002),
    MISAREL_LOCK_SCREEN_IMMEDIATE_DISMISSAL(2003),
    @Deprecated MISAREL_LOCK_SCREEN_UI_STAGE_CHANGE(2100),
    MISAREL_LOCK_SCREEN_COMPONENT_CALLBACK(2200),

    MONITORED_APP_PING_REQUEST(3000),
    MONITORED_APP_PING_RESPONSE(3001),
    MONITORED_APP_MEM_USAGE_REQUEST(3010),
    MONITORED_APP_MEM_USAGE_RESPONSE(3011),
    ACTIVITY_LIFECYCLE_CALLBACK(4000),
    APPLICATION_LIFECYCLE_CALLBACK(5000),
    APPLICATION_MEMORY_HINT_CALLBACK(5100),
    APPLICATION_LOW_MEMORY_WARNING(5200),
    MONITORED_APP_CRASH_METADATA(6000),
    SYSTEM_LOCK_SCREEN_PRESENCE_CHECK(7000),
    LOCK_SCREEN_WATCHDOG_TIMER_ELAPSED(8000),
    LOCK_SCREEN_CONTENT_ISSUE_REPORT(9000),
    NETWORK_CONNECTION_STATE_CHANGE(10000),
    ADDAPPTR_BANNER_AD_EVENT(11000),

    MONITORING_APP_STARTUP(20000),
    MONITORING_APP_EVENT_DB_INSERT(21000),

    TESTER_COMMENT(22000),

    LOCK_SCREEN_BG_ACTIVITY_EVENT(23000);
    ;

    private static final int[] ZERO_LENGTH_INT_ARRAY = new int[0];
    private static final MisarelAppMonitorEventType[] ZERO_LENGTH_TYPE_FLAG_ARRAY = new MisarelAppMonitorEventType[0];
    
    /**
     * Copied from values() in declaration order, so the element at position i is the constant
     * whose bit index is i.
     */
    public static final ImmutableList<MisarelAppMonitorEventType> VALUES = ImmutableList.fromCopyOf(MisarelAppMonitorEventType.values());
    
    public static ArrayList<Integer> fromBitFieldToIdList(final long bitField)
    {
        final ArrayList<Integer> result = new ArrayList<>();
        
        // For example, bit field 0b101 has bits 0 and 2 set and gives ids [0, 1000] (UNSPECIFIED,
        // DEVICE_SCREEN_ON).
        for (int i = 0; i < 64; ++i)
        {
            if (LongOps.getBit(bitField, i))
                result.add(VALUES.get(i).getId());
        }
        
        return result;
    }

    @Deprecated
    public static int[] toIdArray(final MisarelAppMonitorEventType[] typeFlags)
    {
        // Every empty input returns the same shared zero-length array, not a new one.
        if (typeFlags.length == 0)
            return ZERO_LENGTH_INT_ARRAY;
        
        final int[] result = new int[typeFlags.length];

        for (int i = 0; i < (typeFlags.length); ++i)
            result[i] = (typeFlags[i]).getId();

        return result;
    }

    @Deprecated
    public static MisarelAppMonitorEventType[] fromIdArray(final int[] typeFlagIds)
    {
        // As in toIdArray, an empty input returns the shared zero-length array.
        if (typeFlagIds.length == 0)
            return ZERO_LENGTH_TYPE_FLAG_ARRAY;

        final MisarelAppMonitorEventType[] result = new MisarelAppMonitorEventType[typeFlagIds.length];

        for (int i = 0; i < (typeFlagIds.length); ++i)
            result[i] = fromId(typeFlagIds[i]);

        return result;
    }

    @Deprecated
    public static long toBitField(final MisarelAppMonitorEventType[] typeFlags)
    {
        long result = 0;
        
        // Duplicates set the same bit again with no effect; for example, DEVICE_SCREEN_ON (bit 2)
        // plus MISSING_DEFINITION (bit 1) gives 6.
        for (int i = 0; i < typeFlags.length; i++) 
            result = LongOps.setBit(result, typeFlags[i].getBitIndex(), true);
        
        return result;
    } 

    public static MisarelAppMonitorEventType fromId(int typeFlagId)
    {
        return ID_BINDINGS.get(typeFlagId);
    }

    @Nullable
    public static MisarelAppMonitorEventType tryFromId(int typeFlagId)
    {
        // The key is checked first, so an id with no constant returns null explicitly.
        return ID_BINDINGS.containsKey(typeFlagId) ? ID_BINDINGS.get(typeFlagId) : null;
    }

    /**
     * Enum constants are built before this static field, so each id is already set when the table
     * reads it.
     */
    private static final IReadableTable<Integer, MisarelAppMonitorEventType> ID_BINDINGS = 
        EnumOps.generateReadonlyLookupTableFor(MisarelAppMonitorEventType.class, f -> f.id);
    
    private MisarelAppMonitorEventType(int id)
    {
        this.id = id;
    }
    
    /**
     * The ordinal, not the id: DEVICE_SCREEN_OFF has id 1001 but bit index 3.
     */
    public int getBitIndex()
    {
        return this.ordinal();
    }
    
    @Override
    public int getId()
    {
        return id;
    }
    
    @Override
    @NonNull
    public String toString()
    {
        // Shows the bit index rather than the id, for example
        // "MisarelAppMonitorEventType(name=DEVICE_SCREEN_OFF; bitIndex=3)".
        return MisarelAppMonitorEventType.class.getSimpleName() + "(name=" + name() + "; bitIndex=" + getBitIndex() + ")";
    }
    
    private final int id;
}
