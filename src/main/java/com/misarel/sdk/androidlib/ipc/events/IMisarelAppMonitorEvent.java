package com.misarel.sdk.androidlib.ipc.events;

import androidx.annotation.Nullable;

import com.misarel.mx.java.time.Timestamp;

/** Generic interface for events broadcast by an app.
 * <p>Each event is tagged with the source app identifier and the session number that the source app
 * had when the event was broadcast, as well as an event serial number, the timestamp at which each
 * event was sent out, and either null or the timestamp at which the event was received.</p>*/
public interface IMisarelAppMonitorEvent {
    /** Identifies the type of content the event has:<ul>
     *  <li>{@link MisarelAppMonitorEventFormat#GENERIC_MESSAGE}</li>
     *  <li>{@link MisarelAppMonitorEventFormat#CRASH_OCCURRENCE_METADATA}.</li>
     * </ul>
     * @return the format through which the event's contents are laid out.*/
    MisarelAppMonitorEventFormat getFormat();
    /**
     * The type-related methods here work from the numeric type id stored on the event.
     */
    boolean canResolveType();
    Timestamp getBroadcastTimestamp();
    /**
     * Primitive return, unlike the boxed reception timestamp, so the broadcast timestamp is
     * expected to always be set.
     */
    long getBroadcastTimestampInMicros();
    Timestamp getReceptionTimestamp();
    Long getReceptionTimestampInMicros();
    Long getSerialNumber();
    String getSourceAppIdentifier();
    Integer getSourceAppPID();
    Long getSourceAppSessionNumber();
    MisarelAppMonitorEventType getType();
    Integer getTypeId();
    String getTypeInfo();
    MisarelAppMonitorEventType getType_safe();
    boolean typeEquals(@Nullable MisarelAppMonitorEventType value);
}
