/*
 * Lists the profile statuses with the numeric ids the server uses, and builds a table once at
 * class load so getByIdOnServer maps an id back to its constant, or null if unknown.
 */
package com.misarel.user.core.legacy;

import java.util.Hashtable;

import lombok.val;

public enum UserProfileStatus
{
    NEW(1),
    PARTIALLY_REGISTERED(2),
    FULLY_REGISTERED(3)
    ;

    UserProfileStatus(int idOnServer)
    {
        IdOnServer = idOnServer;
    }

    public final int IdOnServer;

    public static UserProfileStatus getByIdOnServer(int idOnServer)
    {
        return idBindings.get(idOnServer);
    }

    private static final Hashtable<Integer, UserProfileStatus> idBindings = new Hashtable<>();

    static
    {
        for(val value : values())
            idBindings.put(value.IdOnServer, value);
    }
}
