/*
 * An IPC request that travels inside an Intent. Its Jackson-annotated fields are a type identifier
 * string, an IPC key, a request code and a response package name, and they are filled through
 * chained setters. Each serialization method passes this object to
 * MisarelIpcIntentSerializableDefaults, which does the intent and JSON work. The request type is
 * stored only as its identifier string and is resolved back to the enum on every getType call.
 */
package com.misarel.sdk.androidlib.ipc.requests;

import android.content.Intent;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializable;
import com.misarel.sdk.androidlib.ipc.MisarelIpcIntentSerializableDefaults;
import com.misarel.sdk.androidlib.ipc.MisarelIpcKey;

public final class MisarelIpcRequest extends AbstractCloneable<MisarelIpcRequest> implements MisarelIpcIntentSerializable {
    /**
     * Public key constant for the intent entry of a request; callers pass the key to the
     * serialization methods.
     */
    public static final String COMMON_INTENT_KEY = "COMMON_IPC_REQUEST_OBJ";

    @JsonProperty
    private String typeIdentifier;
    @JsonProperty
    private MisarelIpcKey ipcKey;
    @JsonProperty
    private MisarelIpcRequestCode requestCode;
    @JsonProperty
    private String responseReturnAddressPackageName;

    @Override
    public void deserializeComponentsFrom(Intent source, String commonIntentKey) throws JsonProcessingException {
        MisarelIpcIntentSerializableDefaults.deserializeComponentsFrom(this, source, commonIntentKey);
    }

    public MisarelIpcKey getIpcKey() { return ipcKey; }

    public MisarelIpcRequestCode getRequestCode() { return requestCode; }

    public String getResponseReturnAddressPackageName() { return responseReturnAddressPackageName; }

    /**
     * Looks the identifier up in the type's table each time; nothing is cached.
     */
    public MisarelIpcRequestType getType() { return MisarelIpcRequestType.fromIdentifier(typeIdentifier); }

    @Override
    public void serializeComponents(SerializedComponentHandler serializedComponentHandler) throws JsonProcessingException {
        MisarelIpcIntentSerializableDefaults.serializeComponents(this, serializedComponentHandler);
    }

    @Override
    public void serializeInto(Intent target, String commonIntentKey) {
        MisarelIpcIntentSerializableDefaults.serializeInto(this, target, commonIntentKey);
    }

    @Override
    public boolean trySerializeInto(Intent target, String commonIntentKey) {
        return MisarelIpcIntentSerializableDefaults.trySerializeInto(this, target, commonIntentKey);
    }

    /**
     * Setters return this so a request can be built in one chained expression.
     */
    public MisarelIpcRequest setIpcKey(MisarelIpcKey ipcKey)
    {
        this.ipcKey = ipcKey;
        return this;
    }

    public MisarelIpcRequest setRequestCode(MisarelIpcRequestCode requestCode)
    {
        this.requestCode = requestCode;
        return this;
    }

    public MisarelIpcRequest setResponseReturnAddressPackageName(String responseReturnAddressPackageName)
    {
        this.responseReturnAddressPackageName = responseReturnAddressPackageName;
        return this;
    }

    public MisarelIpcRequest setType(MisarelIpcRequestType type)
    {
        // A null type clears the stored identifier.
        typeIdentifier = (type != null) ? type.getIdentifier() : null;
        return this;
    }
}
