/*
 * Holds the metadata every monitor event shares and reads and writes it to Intent extras and JSON:
 * source app identifier, session number and PID, serial number, type id, and broadcast and
 * reception times in microseconds. Subclasses override the four CallSuper state methods, call them
 * first, and then add their own fields. serializeToString runs the JSON writer, which dispatches
 * to the subclass override, so the text covers the whole event. The type and timestamp accessors
 * from the interface delegate to MisarelAppMonitorEventDefaults and pass this object.
 */
package com.misarel.sdk.androidlib.ipc.events;

import android.content.Intent;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.mx.android.IntentOps;
import com.misarel.mx.android.serializationUtil.JSONObjectOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.exceptions.DeserializationFailureException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.SerializationFailureException;
import com.misarel.mx.java.time.Timestamp;

import org.json.JSONObject;

/** Captures basic event metadata, including event serial number and source app info.*/
public abstract class MisarelAppMonitorEventBase implements IMisarelAppMonitorEvent {
    /**
     * Boxed so that an absent value is null; values are microsecond counts produced by
     * Timestamp.toLong(MICROSECONDS).
     */
    public Long broadcastTimestampInMicros, receptionTimestampInMicros;

    /**
     * Boxed like the timestamps, so an event read without these keys holds null rather than zero.
     */
    public Long serialNumber, sourceAppSessionNumber;

    public String sourceAppIdentifier;
    /**
     * Exposed through getSourceAppPID and stored under the key "sourceAppSessionPID".
     */
    public Integer sourceAppSessionPID;

    /**
     * Holds only the id of a MisarelAppMonitorEventType, set through setType; resolving it back to
     * a type goes through the defaults class.
     */
    public Integer typeId;

    /**
     * The constructor is protected, so only subclasses create instances, and every field starts as
     * null.
     */
    protected MisarelAppMonitorEventBase() {}

    @CallSuper
    protected void deserializeStateFrom(final Intent src) {
        // Each extra is read under the same key that serializeStateInto writes, using the
        // IntentOps helper that matches the field's boxed type.
        sourceAppIdentifier = IntentOps.getNullableStringExtraFrom(src, SOURCE_APP_IDENTIFIER__PROPERTY_KEY);
        sourceAppSessionNumber = IntentOps.getNullableLongExtraFrom(src, SOURCE_APP_SESSION_NUMBER__PROPERTY_KEY);
        sourceAppSessionPID = IntentOps.getNullableIntExtraFrom(src, SOURCE_APP_SESSION_PID__PROPERTY_KEY);

        serialNumber = IntentOps.getNullableLongExtraFrom(src, SERIAL_NUMBER__PROPERTY_KEY);

        typeId = IntentOps.getNullableIntExtraFrom(src, TYPE_ID__PROPERTY_KEY);

        broadcastTimestampInMicros = IntentOps.getNullableLongExtraFrom(src, BROADCAST_TIMESTAMP_IN_MICROS__PROPERTY_KEY);
        receptionTimestampInMicros = IntentOps.getNullableLongExtraFrom(src, RECEPTION_TIMESTAMP_IN_MICROS__PROPERTY_KEY);
    }

    public final long getBroadcastTimestampInMicros() {
        // Unboxes the Long, so a broadcast timestamp must have been set or read first; a null
        // field throws NullPointerException.
        return broadcastTimestampInMicros;
    }

    public final Long getReceptionTimestampInMicros() {
        return receptionTimestampInMicros;
    }

    public final Long getSerialNumber() {
        return serialNumber;
    }

    public final String getSourceAppIdentifier() {
        return sourceAppIdentifier;
    }

    public final Integer getSourceAppPID() {
        return sourceAppSessionPID;
    }

    public final Long getSourceAppSessionNumber() {
        return sourceAppSessionNumber;
    }

    public final Integer getTypeId() {
        return typeId;
    }

    @CallSuper
    public void serializeStateInto(final Intent dest) {
        // Boxed Long and Integer values bind to Intent's putExtra(String, Serializable) overload,
        // so null fields are passed as null rather than unboxed.
        dest.putExtra(SOURCE_APP_IDENTIFIER__PROPERTY_KEY, sourceAppIdentifier);
        dest.putExtra(SOURCE_APP_SESSION_NUMBER__PROPERTY_KEY, sourceAppSessionNumber);
        dest.putExtra(SOURCE_APP_SESSION_PID__PROPERTY_KEY, sourceAppSessionPID);

        dest.putExtra(SERIAL_NUMBER__PROPERTY_KEY, serialNumber);

        dest.putExtra(TYPE_ID__PROPERTY_KEY, typeId);

        dest.putExtra(BROADCAST_TIMESTAMP_IN_MICROS__PROPERTY_KEY, broadcastTimestampInMicros);
        dest.putExtra(RECEPTION_TIMESTAMP_IN_MICROS__PROPERTY_KEY, receptionTimestampInMicros);
    }

    protected final String serializeToString() {
        final JSONObject temp = new JSONObject();
        // This is a virtual call, so a subclass override appends its own fields after the base
        // ones and the string holds the whole event.
        serializeStateInto(temp);
        return temp.toString();
    }

    public final void setBroadcastTimestamp(final Timestamp value) {
        // Unlike setReceptionTimestamp, this does not accept null, because the value is
        // dereferenced.
        broadcastTimestampInMicros = value.toLong(TimeUnit.MICROSECONDS);
    }

    public final void setReceptionTimestamp(@Nullable final Timestamp value) {
        // A null argument clears the reception time; otherwise the time is stored in microseconds.
        receptionTimestampInMicros = value == null ? null : Long.valueOf(value.toLong(TimeUnit.MICROSECONDS));
    }

    public final void setType(final MisarelAppMonitorEventType type) {
        // Rejects null before getId is called, so typeId is set only from a real type.
        if (type == null) throw new NullArgumentException("arg");
        this.typeId = type.getId();
    }

    /**
     * These keys are used unchanged for both the Intent extras and the JSON properties.
     */
    private static final String BROADCAST_TIMESTAMP_IN_MICROS__PROPERTY_KEY = "broadcastTimestampInMicros";

    private static final String RECEPTION_TIMESTAMP_IN_MICROS__PROPERTY_KEY = "receptionTimestampInMicros";

    private static final String SERIAL_NUMBER__PROPERTY_KEY = "serialNumber";

    private static final String SOURCE_APP_IDENTIFIER__PROPERTY_KEY = "sourceAppIdentifier";
    private static final String SOURCE_APP_SESSION_NUMBER__PROPERTY_KEY = "sourceAppSessionNumber";
    private static final String SOURCE_APP_SESSION_PID__PROPERTY_KEY = "sourceAppSessionPID";

    private static final String TYPE_ID__PROPERTY_KEY = "typeId";

    @CallSuper
    protected void deserializeStateFrom(final JSONObject src) {
        try {
            // The null fallback keeps an absent identifier null instead of "", matching the Intent
            // path; the numeric fields use JSONObjectOps helpers.
            sourceAppIdentifier = src.optString(SOURCE_APP_IDENTIFIER__PROPERTY_KEY, null);
            sourceAppSessionNumber = JSONObjectOps.tryGetLongFrom(src, SOURCE_APP_SESSION_NUMBER__PROPERTY_KEY);
            sourceAppSessionPID = JSONObjectOps.tryGetIntFrom(src, SOURCE_APP_SESSION_PID__PROPERTY_KEY);

            serialNumber = JSONObjectOps.tryGetLongFrom(src, SERIAL_NUMBER__PROPERTY_KEY);

            typeId = JSONObjectOps.tryGetIntFrom(src, TYPE_ID__PROPERTY_KEY);

            broadcastTimestampInMicros = JSONObjectOps.tryGetLongFrom(src, BROADCAST_TIMESTAMP_IN_MICROS__PROPERTY_KEY);
            receptionTimestampInMicros = JSONObjectOps.tryGetLongFrom(src, RECEPTION_TIMESTAMP_IN_MICROS__PROPERTY_KEY);
        }
        catch (Exception ex) { throw new DeserializationFailureException(ex); }
    }

    @CallSuper
    protected void serializeStateInto(final JSONObject dest) {
        try {
            // put removes the key when the value is null, so null fields are left out of the JSON
            // and read back as null.
            dest.put(SOURCE_APP_IDENTIFIER__PROPERTY_KEY, sourceAppIdentifier);
            dest.put(SOURCE_APP_SESSION_NUMBER__PROPERTY_KEY, sourceAppSessionNumber);
            dest.put(SOURCE_APP_SESSION_PID__PROPERTY_KEY, sourceAppSessionPID);

            dest.put(SERIAL_NUMBER__PROPERTY_KEY, serialNumber);

            dest.put(TYPE_ID__PROPERTY_KEY, typeId);

            dest.put(BROADCAST_TIMESTAMP_IN_MICROS__PROPERTY_KEY, broadcastTimestampInMicros);
            dest.put(RECEPTION_TIMESTAMP_IN_MICROS__PROPERTY_KEY, receptionTimestampInMicros);
        } catch (Exception ex) { throw new SerializationFailureException(ex); }
    }

    @Override
    public boolean canResolveType() { return MisarelAppMonitorEventDefaults.canResolveType(this); }

    @Override
    public Timestamp getBroadcastTimestamp() { return MisarelAppMonitorEventDefaults.getBroadcastTimestamp(this); }

    @Override
    public Timestamp getReceptionTimestamp() { return MisarelAppMonitorEventDefaults.getReceptionTimestamp(this); }

    @Override
    public MisarelAppMonitorEventType getType() { return MisarelAppMonitorEventDefaults.getType(this); }

    @Override
    public String getTypeInfo() { return MisarelAppMonitorEventDefaults.getTypeInfo(this); }

    @Override
    public MisarelAppMonitorEventType getType_safe() { return MisarelAppMonitorEventDefaults.getType_safe(this); }

    @Override
    public boolean typeEquals(@Nullable MisarelAppMonitorEventType type) { return MisarelAppMonitorEventDefaults.typeEquals(this, type); }
}
