/*
 * Records an app crash on top of the shared event metadata: the exception and root-cause class
 * names and messages, and a chosen recovery action. It round-trips through Intent extras for
 * broadcasting and through JSON text. The JSON text also backs a nullable SharedPreferences
 * property built by createPersistentNullableProperty. Each serialize and deserialize override runs
 * the base version first and then handles the five crash strings. The fields are public, and this
 * class has no setters.
 */
package com.misarel.sdk.androidlib.ipc.events;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.serializationUtil.PersistentStringConvertible;
import com.misarel.mx.java.PropertyMode;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.DeserializationFailureException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.SerializationFailureException;

import org.json.JSONObject;

/**Basic metadata for an app crash occurrence.*/
public final class MisarelAppCrashMetadata extends MisarelAppMonitorEventBase implements IMisarelAppExceptionEvent {
    /**
     * After an Intent read, any of these may be null. After a JSON read, an absent key gives null
     * for exceptionClassName and "N/A" for the other four.
     */
    public String exceptionClassName, exceptionMessage, rootCauseExceptionClassName,
        rootCauseExceptionMessage, selectedRecoveryAction;

    /**
     * Builds a SharedPreferences-backed property under the given key that starts as null and may
     * hold null. Values are stored as the JSON text from serializeToString and rebuilt by
     * deserializeFromString.
     */
    public static PersistentStringConvertible<MisarelAppCrashMetadata> createPersistentNullableProperty(final SharedPreferences file, final String key) {
        return (new PersistentStringConvertible.Builder<MisarelAppCrashMetadata>())
            .setFile(file)
            .setKey(key)
            .setMode(PropertyMode.NULLABLE)
            .setInitialValue(null)
            .setValueTypeImmutable(true)
            .setSerializationFunc(MisarelAppMonitorEventBase::serializeToString)
            .setDeserializationFunc(MisarelAppCrashMetadata::deserializeFromString)
            .instantiate();
    }

    public static MisarelAppCrashMetadata deserializeFrom(final Intent src) {
        // The null check is outside the try, so a null Intent raises NullArgumentException
        // unwrapped; failures while reading are wrapped in DeserializationFailureException.
        if (src == null) throw new NullArgumentException("arg");
        try {
            final MisarelAppCrashMetadata result = new MisarelAppCrashMetadata();
            result.deserializeStateFrom(src);
            return result;
        } catch (Exception ex) {
            throw new DeserializationFailureException(ex);
        }
    }
    @Nullable
    private static MisarelAppCrashMetadata deserializeFromString(@Nullable final String src) {
        // A null input maps to a null result, which matches the property's NULLABLE mode.
        // Malformed text makes the JSONObject constructor throw, and that error is wrapped below.
        if (src == null) return null;
        try {
            final JSONObject object = new JSONObject(src);
            final MisarelAppCrashMetadata result = new MisarelAppCrashMetadata();
            result.deserializeStateFrom(object);
            return result;
        }
        catch (Exception ex) { throw new DeserializationFailureException(ex); }
    }

    /**
     * These keys serve both the Intent extras and the JSON properties.
     */
    private static final String ROOT_CAUSE_EXCEPTION_CLASS_NAME__PROPERTY_KEY = "rootCauseExceptionClassName";
    private static final String ROOT_CAUSE_EXCEPTION_MESSAGE__PROPERTY_KEY = "rootCauseExceptionMessage";

    private static final String SELECTED_RECOVERY_ACTION__PROPERTY_KEY = "selectedRecoveryAction";

    private static final String EXCEPTION_CLASS_NAME__PROPERTY_KEY = "exceptionClassName";
    private static final String EXCEPTION_MESSAGE__PROPERTY_KEY = "exceptionMessage";

    /**
     * Leaves every field, including the inherited ones, null; both static factories start from
     * this state and then fill it.
     */
    public MisarelAppCrashMetadata() {}

    @Override
    protected void deserializeStateFrom(final Intent src) {
        // Base metadata is read before the crash strings; an absent extra leaves the field null.
        super.deserializeStateFrom(src);
        exceptionClassName = src.getStringExtra(EXCEPTION_CLASS_NAME__PROPERTY_KEY);
        exceptionMessage = src.getStringExtra(EXCEPTION_MESSAGE__PROPERTY_KEY);
        rootCauseExceptionClassName = src.getStringExtra(ROOT_CAUSE_EXCEPTION_CLASS_NAME__PROPERTY_KEY);
        rootCauseExceptionMessage = src.getStringExtra(ROOT_CAUSE_EXCEPTION_MESSAGE__PROPERTY_KEY);
        selectedRecoveryAction = src.getStringExtra(SELECTED_RECOVERY_ACTION__PROPERTY_KEY);
    }

    @Override
    public String getExceptionClassName() {
        return exceptionClassName;
    }

    @Override
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    @Override
    public MisarelAppMonitorEventFormat getFormat() {
        // Fixed per class, so it is not serialized with the other fields.
        return MisarelAppMonitorEventFormat.CRASH_OCCURRENCE_METADATA;
    }

    @Override
    public String getRootCauseExceptionClassName() {
        return rootCauseExceptionClassName;
    }

    @Override
    public String getRootCauseExceptionMessage() {
        return rootCauseExceptionMessage;
    }

    @Override
    public String getSelectedRecoveryAction() {
        return selectedRecoveryAction;
    }

    @Override @CallSuper
    public void serializeStateInto(final Intent dest) {
        // Base extras are written first, then the five crash strings under the same keys
        // deserializeStateFrom reads.
        super.serializeStateInto(dest);
        dest.putExtra(EXCEPTION_CLASS_NAME__PROPERTY_KEY, exceptionClassName);
        dest.putExtra(EXCEPTION_MESSAGE__PROPERTY_KEY, exceptionMessage);
        dest.putExtra(ROOT_CAUSE_EXCEPTION_CLASS_NAME__PROPERTY_KEY, rootCauseExceptionClassName);
        dest.putExtra(ROOT_CAUSE_EXCEPTION_MESSAGE__PROPERTY_KEY, rootCauseExceptionMessage);
        dest.putExtra(SELECTED_RECOVERY_ACTION__PROPERTY_KEY, selectedRecoveryAction);
    }

    @Override @NonNull
    public String toString() {
        // Only selectedRecoveryAction appears; the exception names and messages and the base
        // metadata are left out of this string.
        return new ToStringBuilder()
            .setRepresentedClass(MisarelAppCrashMetadata.class)
            .appendProperty("selectedRecoveryAction", selectedRecoveryAction)
            .toString();
    }

    @Override
    protected void deserializeStateFrom(final JSONObject src) {
        super.deserializeStateFrom(src);
        try {
            // Example: JSON lacking exceptionMessage yields "N/A", but JSON lacking
            // exceptionClassName yields null, since this call passes null as the fallback.
            exceptionClassName = src.optString(EXCEPTION_CLASS_NAME__PROPERTY_KEY, null);
            exceptionMessage = src.optString(EXCEPTION_MESSAGE__PROPERTY_KEY, "N/A");
            rootCauseExceptionClassName = src.optString(ROOT_CAUSE_EXCEPTION_CLASS_NAME__PROPERTY_KEY, "N/A");
            rootCauseExceptionMessage = src.optString(ROOT_CAUSE_EXCEPTION_MESSAGE__PROPERTY_KEY, "N/A");
            selectedRecoveryAction = src.optString(SELECTED_RECOVERY_ACTION__PROPERTY_KEY, "N/A");
        } catch (Exception ex) { throw new DeserializationFailureException(ex); }
    }

    @Override
    protected void serializeStateInto(final JSONObject dest) {
        super.serializeStateInto(dest);
        try {
            // put drops null values, so they come back through the fallbacks above: a null
            // exceptionMessage returns as "N/A", and a null exceptionClassName returns as null.
            dest.put(EXCEPTION_CLASS_NAME__PROPERTY_KEY, exceptionClassName);
            dest.put(EXCEPTION_MESSAGE__PROPERTY_KEY, exceptionMessage);
            dest.put(ROOT_CAUSE_EXCEPTION_CLASS_NAME__PROPERTY_KEY, rootCauseExceptionClassName);
            dest.put(ROOT_CAUSE_EXCEPTION_MESSAGE__PROPERTY_KEY, rootCauseExceptionMessage);
            dest.put(SELECTED_RECOVERY_ACTION__PROPERTY_KEY, selectedRecoveryAction);
        }
        catch (Exception ex) { throw new SerializationFailureException(ex); }
    }
}
