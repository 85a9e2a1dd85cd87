/*
 * Static helpers that give IMisarelAppMonitorEvent implementations shared behaviour. They turn the
 * event's integer type id into a MisarelAppMonitorEventType, turn microsecond counts into
 * Timestamp values, build readable type descriptions and produce a slightly jittered current time.
 * getType_safe calls the event's own canResolveType and getType methods, not the static helpers
 * here.
 */
package com.misarel.sdk.androidlib.ipc.events;

import android.content.Context;

import com.misarel.mx.java.dp;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;

public final class MisarelAppMonitorEventDefaults {
    /**
     * The check uses tryFromId, which returns null for an id with no bound constant, so an id such
     * as 42 gives false, as does a null id.
     */
    public static boolean canResolveType(IMisarelAppMonitorEvent misarelAppMonitorEvent) {
        final Integer typeId = misarelAppMonitorEvent.getTypeId();
        return (typeId != null) && (MisarelAppMonitorEventType.tryFromId(typeId) != null);
    }

    public static String getAppPackageName(Context context)
    {
        return context.getPackageName();
    }

    public static Timestamp getBroadcastTimestamp(IMisarelAppMonitorEvent misarelAppMonitorEvent)
    {
        return Timestamp.fromUnit(TimeUnit.MICROSECONDS, misarelAppMonitorEvent.getBroadcastTimestampInMicros());
    }

    public static Timestamp getReceptionTimestamp(IMisarelAppMonitorEvent misarelAppMonitorEvent)
    {
        // A null reception count gives a null Timestamp instead of a conversion.
        final Long timestampInMicros = misarelAppMonitorEvent.getReceptionTimestampInMicros();
        return (timestampInMicros == null) ? null : Timestamp.fromUnit(TimeUnit.MICROSECONDS, timestampInMicros);
    }

    public static String getSourceAppIdentifier(Func<Context> contextGetter)
    {
        // A RuntimeException thrown while getting the context or its package name is replaced by a
        // fixed marker string rather than propagated.
        try {
            return MisarelAppMonitorEventDefaults.getAppPackageName(contextGetter.invoke());
        }
        catch (RuntimeException e) {
            return "(failed to get context for source app identifier)";
        }
    }

    public static MisarelAppMonitorEventType getType(IMisarelAppMonitorEvent misarelAppMonitorEvent)
    {
        final Integer typeId = misarelAppMonitorEvent.getTypeId();
        // A null id gives null, but a non-null id goes through fromId, not tryFromId; callers
        // unsure of the id can check canResolveType or use getType_safe first.
        return (typeId == null) ? null : MisarelAppMonitorEventType.fromId(typeId);
    }

    public static String getTypeInfo(IMisarelAppMonitorEvent misarelAppMonitorEvent)
    {
        final Integer typeId = misarelAppMonitorEvent.getTypeId();

        if (typeId == null)
            return "(null)";

        final MisarelAppMonitorEventType type = MisarelAppMonitorEventType.tryFromId(typeId);
        // For example, id 3000 gives "MisarelAppMonitorEventType(name=MONITORED_APP_PING_REQUEST;
        // bitIndex=10)", and id 42 gives "UNKNOWN (id=42)".
        return (type != null) ? type.toString() : ("UNKNOWN (id=" + typeId + ")");
    }

    public static MisarelAppMonitorEventType getType_safe(IMisarelAppMonitorEvent misarelAppMonitorEvent)
    {
        // A null or unbound id gives MISSING_DEFINITION, never null.
        return misarelAppMonitorEvent.canResolveType()
            ? misarelAppMonitorEvent.getType()
            : MisarelAppMonitorEventType.MISSING_DEFINITION;
    }

    // Current time shifted by a jitter in [-0.5, 0.5) ms, taken from the fractional milliseconds of the nano clock
    public static Timestamp jitteredNow()
    {
        final double innerEventArrivalJitterInMillis1 = dp.frac01(TimeUnit.convertFromTo(TimeUnit.NANOSECONDS, TimeUnit.MILLISECONDS, System.nanoTime()));

        final double innerEventArrivalJitterInMillis2 = innerEventArrivalJitterInMillis1 - 0.5;
        // Centring shifts the fraction into a signed offset: a fraction of 0.8 becomes 0.3 ms,
        // that is 300 µs, and 0.2 becomes -0.3 ms, that is -300 µs.
        final double innerEventArrivalJitterInMicros = TimeUnit.convertFromTo(TimeUnit.MILLISECONDS, TimeUnit.MICROSECONDS, innerEventArrivalJitterInMillis2);

        return Timestamp.now().after(TimeSpan.fromUnit(TimeUnit.MICROSECONDS, innerEventArrivalJitterInMicros));
    }

    public static boolean typeEquals(IMisarelAppMonitorEvent misarelAppMonitorEvent, MisarelAppMonitorEventType type)
    {
        // A null type is compared as a null id instead of being dereferenced.
        return ObjectOps.genericEquals(misarelAppMonitorEvent.getTypeId(), (type != null) ? type.getId() : null);
    }
}
