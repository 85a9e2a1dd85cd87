/*
 * Response to an IPC request that carries the matching request code and an optional
 * intent-serializable payload. The payload is held in two forms, the object and its JSON string.
 * setDataObj fills both, deserializeComponentsFrom fills only the string from an intent extra, and
 * getDataObj parses the string on first use into the requested class and caches the result.
 * serializeComponents hands the payload's JSON to the handler under the data-object postfix key.
 */
package com.misarel.sdk.androidlib.ipc.requests;

import android.content.Intent;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.misarel.mx.java.ObjectOps;
import com.misarel.sdk.androidlib.ipc.MisarelIpcExceptions;
import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializable;
import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializableDefaults;

public final class MisarelIpcResponse implements MisarelIpcIntentSerializable {
    public static final String COMMON_INTENT_KEY = "COMMON_IPC_RESPONSE_OBJ";
    /**
     * Appended to the common key to name the payload's separate intent extra.
     */
    public static final String COMMON_INTENT_KEY_DATA_OBJ_POSTFIX = "__dataObj";

    @JsonProperty
    private MisarelIpcRequestCode associatedRequestCode;

    @JsonIgnore
    private MisarelIpcIntentSerializable dataObj;
    @JsonIgnore
    private String dataObjAsString;

    @Override
    public void deserializeComponentsFrom(Intent source, String commonIntentKey) throws JsonProcessingException {
        // Reads the extra named "COMMON_IPC_RESPONSE_OBJ__dataObj" and leaves parsing to
        // getDataObj.
        dataObjAsString = source.getStringExtra(COMMON_INTENT_KEY + COMMON_INTENT_KEY_DATA_OBJ_POSTFIX);
    }

    public <T extends MisarelIpcIntentSerializable> T getDataObj(Class<T> clazz) {
        // Once set or parsed, the cached object is returned on later calls without parsing again.
        if (dataObj != null)
            return (T)dataObj;

        if (dataObjAsString == null)
            return null;

        try {
            dataObj = MisarelIpcIntentSerializable.jsonObjectMapper.readValue(dataObjAsString, clazz);
        }
        catch (JsonProcessingException e) {
            dataObj = null;
            MisarelIpcExceptions.onExceptionCaught(e);
        }

        return (dataObj != null) ? (T)dataObj : null;
    }

    public boolean requestCodeEquals(MisarelIpcRequestCode requestCode) { return (ObjectOps.genericEquals(this.associatedRequestCode, requestCode)); }

    @Override
    public void serializeComponents(SerializedComponentHandler serializedComponentHandler) throws JsonProcessingException {
        // A null payload is passed to the handler as a null string.
        final String serializedData =
            (dataObj == null)
            ? null
            : MisarelIpcIntentSerializable.jsonObjectMapper.writeValueAsString(dataObj);

        serializedComponentHandler.onSerialized(COMMON_INTENT_KEY_DATA_OBJ_POSTFIX, serializedData);
    }

    public MisarelIpcResponse setAssociatedRequest(MisarelIpcRequest associatedRequest) {
        // Only the request's code is copied; the rest of the request is not kept.
        return setAssociatedRequestCode(associatedRequest.getRequestCode());
    }

    public MisarelIpcResponse setDataObj(MisarelIpcIntentSerializable dataObj) {
        this.dataObj = dataObj;

        try {
            dataObjAsString =
                (dataObj == null)
                ? null
                : MisarelIpcIntentSerializable.jsonObjectMapper.writeValueAsString(dataObj);
        }
        catch (JsonProcessingException e) {
            // The string becomes the exception's simple class name instead of JSON, while the
            // object field still holds the payload.
            dataObjAsString = JsonProcessingException.class.getSimpleName();
            MisarelIpcExceptions.onExceptionCaught(e);
        }

        return this;
    }

    @Override
    public void serializeInto(Intent target, String commonIntentKey) {
        MisarelIpcIntentSerializableDefaults.serializeInto(this, target, commonIntentKey);
    }

    @Override
    public boolean trySerializeInto(Intent target, String commonIntentKey) {
        return MisarelIpcIntentSerializableDefaults.trySerializeInto(this, target, commonIntentKey);
    }

    private MisarelIpcResponse setAssociatedRequestCode(MisarelIpcRequestCode associatedRequestCode) {
        this.associatedRequestCode = associatedRequestCode;
        return this;
    }
}
