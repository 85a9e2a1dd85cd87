/*
 * Keeps one implementation per lock type in a static EnumMap. Each subclass constructor registers
 * its instance, getFor looks it up, and failSafe_onInit checks that every lock type except NONE is
 * covered. generateRandomResetCode turns a subclass-made draft into a PlaintextPassCode of this
 * implementation's type.
 */
package com.misarel.lockscreen.core.passCode;

import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;

import java.util.EnumMap;

/**
 * What one lock type does: validating and drawing its codes, generating reset codes and creating
 * its input interface. Constructing an implementation registers it for its lock type.
 */
public abstract class LockTypeImplementation {

    private static final EnumMap<LockType, LockTypeImplementation> instances = new EnumMap<>(LockType.class);

    public final LockType AssociatedLockType;

    protected LockTypeImplementation(LockType lockType) {
        // A second registration for the same type throws before anything is stored, so the first
        // instance stays registered.
        if (instances.containsKey(lockType)) {
            throw new InvalidOperationException("An implementation for lock type '" + lockType + "' was already registered.");
        }

        AssociatedLockType = lockType;
        instances.put(lockType, this);
    }

    public static LockTypeImplementation getFor(LockType lockType) {
        final LockTypeImplementation result = instances.get(lockType);

        // getFor(LockType.NONE) throws unless an implementation was registered for NONE, since the
        // fail-safe does not require one.
        if (result == null) {
            throw new InvalidOperationException("No implementation registered for lock type '" + lockType + "'.");
        }

        return result;
    }

    /**
     * Runs after every implementation registered itself: each lock type but NONE must have one.
     */
    private static void failSafe_onInit() {
        for (LockType lockType : LockType.values()) {
            if (lockType != LockType.NONE && !instances.containsKey(lockType)) {
                throw new FailsafeException("No implementation registered for lock type '" + lockType + "'.");
            }
        }
    }

    public abstract byte[] createImageRepresentationOf(PlaintextPassCode passCode);

    protected abstract PlaintextPassCodeDraft internal_generateRandomResetCodeDraft();

    public abstract boolean isValidForUse(PlaintextPassCodeDraft passCodeDraft);

    public abstract AbstractPassCodeInputInterface newInputInterfaceFor(PassCodeInputContext context);

    public abstract boolean requiresPassCodeLengthMatchForSubmissionOnLockScreen();

    public final PlaintextPassCode generateRandomResetCode() {
        final PlaintextPassCodeDraft draft = internal_generateRandomResetCodeDraft();

        // The string and perceived length come from the draft, while the lock type is always this
        // implementation's own.
        return new PlaintextPassCode(AssociatedLockType, draft.StringValue, draft.PerceivedLength);
    }
}
