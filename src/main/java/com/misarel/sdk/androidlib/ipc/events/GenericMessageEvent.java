/*
 * Carries a free-text event, made of a header and three body strings, on top of the shared event
 * metadata, and moves it through either an Intent or a JSONObject. Each serialize and deserialize
 * override calls the base version first, so base fields are written or read before the four
 * strings. The setters turn any object into text and store "(null)" for a null argument. The
 * static factory builds an empty instance and then fills it from an Intent.
 */
package com.misarel.sdk.androidlib.ipc.events;

import android.content.Intent;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.DeserializationFailureException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.SerializationFailureException;
import com.misarel.mx.java.interfaces.IReadableDisplayName;

import org.json.JSONObject;

public final class GenericMessageEvent extends MisarelAppMonitorEventBase implements IGenericMessageEvent {
    /**
     * These are null only when never set, or when read from an Intent that lacks the key; the
     * setters never store null.
     */
    private String messageBody, messageBody2, messageBody3, messageHeader;

    public static GenericMessageEvent deserializeFrom(final Intent src) {
        // The null check sits outside the try, so a null Intent surfaces as NullArgumentException,
        // while any failure while reading extras is wrapped in DeserializationFailureException.
        if (src == null) throw new NullArgumentException("arg");
        try {
            final GenericMessageEvent result = new GenericMessageEvent();
            result.deserializeStateFrom(src);
            return result;
        } catch (Exception ex) {
            throw new DeserializationFailureException(ex);
        }
    }

    /**
     * The same key strings name both the Intent extras and the JSON properties; an event written
     * under a renamed key would read back as missing.
     */
    private static final String MESSAGE_BODY__PROPERTY_KEY = "messageBody";
    private static final String MESSAGE_BODY_2__PROPERTY_KEY = "messageBody2";
    private static final String MESSAGE_BODY_3__PROPERTY_KEY = "messageBody3";
    private static final String MESSAGE_HEADER__PROPERTY_KEY = "messageHeader";

    @Override
    protected void deserializeStateFrom(final Intent src) {
        // Base metadata is read first; the base method is marked CallSuper, so this call must
        // stay.
        super.deserializeStateFrom(src);
        // getStringExtra returns null for an absent key, so a missing header stays null here.
        messageHeader = src.getStringExtra(MESSAGE_HEADER__PROPERTY_KEY);
        messageBody = src.getStringExtra(MESSAGE_BODY__PROPERTY_KEY);
        messageBody2 = src.getStringExtra(MESSAGE_BODY_2__PROPERTY_KEY);
        messageBody3 = src.getStringExtra(MESSAGE_BODY_3__PROPERTY_KEY);
    }

    @Override
    public MisarelAppMonitorEventFormat getFormat() {
        // The format is not among the extras serializeStateInto writes; MisarelAppMonitorEventOps
        // puts it into the template Intent instead.
        return MisarelAppMonitorEventFormat.GENERIC_MESSAGE;
    }

    @Override
    public String getMessageBody() {
        return messageBody;
    }

    @Override
    public String getMessageBody2() {
        return messageBody2;
    }

    @Override
    public String getMessageBody3() {
        return messageBody3;
    }

    @Override
    public String getMessageHeader() {
        return messageHeader;
    }

    @Override
    public void serializeStateInto(final Intent dest) {
        // Base extras go in before the four strings, so the sender and receiver use the same set
        // of keys.
        super.serializeStateInto(dest);
        dest.putExtra(MESSAGE_HEADER__PROPERTY_KEY, messageHeader);
        dest.putExtra(MESSAGE_BODY__PROPERTY_KEY, messageBody);
        dest.putExtra(MESSAGE_BODY_2__PROPERTY_KEY, messageBody2);
        dest.putExtra(MESSAGE_BODY_3__PROPERTY_KEY, messageBody3);
    }

    public void setMessageBody(final Object value) {
        // Example: setMessageBody(42) stores "42", and setMessageBody(null) stores the literal
        // text "(null)".
        messageBody = value != null ? value.toString() : "(null)";
    }

    public void setMessageBody2(final Object value) {
        messageBody2 = value != null ? value.toString() : "(null)";
    }

    public void setMessageBody3(final Object value) {
        messageBody3 = value != null ? value.toString() : "(null)";
    }

    /** If {@code value == null}, sets {@link #getMessageHeader} to "(null)", otherwise {@code value.toString()}*/
    public void setMessageHeader(final Object value) {
        messageHeader = value != null ? value.toString() : "(null)";
    }

    public void setMessageHeaderFromDisplayName(final IReadableDisplayName self) {
        // Passes the object itself to setMessageHeader, so the header becomes whatever its
        // toString returns, or "(null)" for a null argument.
        setMessageHeader(self);
    }

    public void setMessageHeaderFromDisplayNameOf(final Class<?> clazz) {
        setMessageHeader(ClassOps.composeDisplayNameFor(clazz));
    }

    public void setMessageHeaderFromDisplayNameOf(final Class<?> clazz, final Object headerPostFix) {
        // String concatenation turns a null postfix into "null"; a display name "Foo" with postfix
        // 2 gives the header "Foo.2".
        setMessageHeader(ClassOps.composeDisplayNameFor(clazz) + "." + headerPostFix);
    }

    public void setMessageHeaderFromDisplayNameOf(final Class<?> parentClass, final Class<?> childClass) {
        // Joins both class display names with a dot: for example, "Outer" and "Inner" give
        // "Outer.Inner".
        setMessageHeaderFromDisplayNameOf(parentClass, ClassOps.composeDisplayNameFor(childClass));
    }

    @Override
    public String toString() {
        // Builds a debug string from the base getters, the inherited serialNumber field and this
        // class's four strings.
        return new ToStringBuilder()
            .setRepresentedClass(GenericMessageEvent.class)
            .appendProperty("getSourceAppIdentifier()", getSourceAppIdentifier())
            .appendProperty("getSourceAppSessionNumber()", getSourceAppSessionNumber())
            .appendProperty("getSourceAppPID()", getSourceAppPID())
            .appendProperty("getSerialNumber()", serialNumber)
            .appendProperty("getBroadcastTimestamp()", getBroadcastTimestamp().toLocalDateTime())
            .appendProperty("messageHeader", messageHeader)
            .appendProperty("messageBody", messageBody)
            .appendProperty("messageBody2", messageBody2)
            .appendProperty("messageBody3", messageBody3)
            .appendProperty("getTypeInfo()", getTypeInfo())
            .toString();
    }

    @Override
    protected void deserializeStateFrom(final JSONObject src) {
        super.deserializeStateFrom(src);
        try {
            // optString without a fallback returns "" for an absent key; a header that was null
            // when serialized has had its key removed by put, so it reads back as "" rather than
            // null.
            messageHeader = src.optString(MESSAGE_HEADER__PROPERTY_KEY);
            messageBody = src.optString(MESSAGE_BODY__PROPERTY_KEY);
            messageBody2 = src.optString(MESSAGE_BODY_2__PROPERTY_KEY);
            messageBody3 = src.optString(MESSAGE_BODY_3__PROPERTY_KEY);
        }
        catch (Exception ex) {
            throw new DeserializationFailureException(ex);
        }
    }

    @Override
    protected void serializeStateInto(final JSONObject dest) {
        super.serializeStateInto(dest);
        try {
            // JSONObject.put with a null value removes the key instead of storing JSON null, which
            // is why null strings return as empty after a JSON round trip.
            dest.put(MESSAGE_HEADER__PROPERTY_KEY, messageHeader);
            dest.put(MESSAGE_BODY__PROPERTY_KEY, messageBody);
            dest.put(MESSAGE_BODY_2__PROPERTY_KEY, messageBody2);
            dest.put(MESSAGE_BODY_3__PROPERTY_KEY, messageBody3);
        } catch (Exception ex) { throw new SerializationFailureException(ex); }
    }
}
