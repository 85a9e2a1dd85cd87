/*
 * Immutable holder for an unhashed pass code with its lock type and perceived length, such as a
 * generated reset code before hashing.
 */
package com.misarel.lockscreen.core.passCode;

public final class PlaintextPassCode {

    public final LockType AssociatedLockType;

    public final String StringValue;

    public final int PerceivedLength;

    public PlaintextPassCode(LockType lockType, String stringValue, int perceivedLength) {

        AssociatedLockType = lockType;
        StringValue = stringValue;
        PerceivedLength = perceivedLength;
    }
}
