/*
 * Request kinds, each carrying a string identifier, with a table that resolves an identifier back
 * to its constant.
 */
package com.misarel.sdk.androidlib.ipc.requests;

import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.interfaces.IReadableTable;

public enum MisarelIpcRequestType {
    APP_STATE_INFO;

    private static final IReadableTable<String, MisarelIpcRequestType> lookupByIdentifier
        = EnumOps.generateReadonlyLookupTableFor(MisarelIpcRequestType.class, e -> e.identifier);

    private final String identifier;

    /**
     * Resolves the string carried by MisarelIpcRequest back to a constant.
     */
    public static MisarelIpcRequestType fromIdentifier(String identifier) {
        return lookupByIdentifier.get(identifier);
    }

    /**
     * Uses the constant's name, so APP_STATE_INFO has the identifier "APP_STATE_INFO".
     */
    private MisarelIpcRequestType()
    {
        this.identifier = name();
    }

    private MisarelIpcRequestType(String identifier)
    {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
