/*
 * Identifies one IPC request by session identifier and serial number. Equality and hashing both
 * use exactly these two fields, which lets MisarelIpcResponse.requestCodeEquals match a response
 * to the code of its request.
 */
package com.misarel.sdk.androidlib.ipc.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.sdk.androidlib.ipc.MisarelSessionIdentifier;

@ObjectOps.CompareWithEqualsMethod
public final class MisarelIpcRequestCode {
    @JsonProperty
    private MisarelSessionIdentifier sessionIdentifier;
    @JsonProperty
    private Long serialNumber;

    /**
     * Leaves both fields null; the setters fill them in later.
     */
    public MisarelIpcRequestCode() {}

    public MisarelIpcRequestCode(MisarelSessionIdentifier sessionIdentifier, long serialNumber) {
        setSessionIdentifier(sessionIdentifier);
        setSerialNumber(serialNumber);
    }

    @Override
    public boolean equals(@Nullable Object o)
    {
        // instanceof is false for null, so comparing with null gives false.
        if (!(o instanceof MisarelIpcRequestCode))
            return false;

        final MisarelIpcRequestCode that = (MisarelIpcRequestCode)o;

        if (!ObjectOps.genericEquals(this.sessionIdentifier, that.sessionIdentifier))
            return false;

        if (!ObjectOps.genericEquals(this.serialNumber, that.serialNumber))
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, so equal codes get equal hash codes.
        return ObjectOps.computeHashCodeFor(sessionIdentifier, serialNumber);
    }

    public MisarelIpcRequestCode setSerialNumber(long serialNumber)
    {
        this.serialNumber = serialNumber;
        return this;
    }

    public MisarelIpcRequestCode setSessionIdentifier(MisarelSessionIdentifier sessionIdentifier)
    {
        this.sessionIdentifier = sessionIdentifier;
        return this;
    }

    @Override
    @NonNull
    public String toString()
    {
        return new ToStringBuilder()
            .setRepresentedClass(MisarelIpcRequestCode.class)
            .appendProperty("sessionIdentifier", sessionIdentifier)
            .appendProperty("serialNumber", serialNumber)
            .toString();
    }
}
