package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.exceptions.NullArgumentException;

/**
 * Signal for the end of the pre-exit animation of an {@link AdLayoutEnvironment} instance.
 *
 * <p>The instance this signal refers to is indicated by the {@link #Identifier} field.
 */
public final class TempWorkaround_AdLayoutEnvironmentPreExitAnimationEndSignal {

    /** Identifier of the {@link AdLayoutEnvironment} instance this signal refers to. */
    public final Object Identifier;

    /**
     * Constructs an 'animation complete' signal instance.
     *
     * @param identifier The identifier of the {@link AdLayoutEnvironment} instance this signal
     *     refers to; must not be null.
     */
    public TempWorkaround_AdLayoutEnvironmentPreExitAnimationEndSignal(Object identifier) {
        // Null is rejected up front, so every signal carries an identifier that receivers can
        // match against an instance without a null check.
        if (identifier == null) {
            throw new NullArgumentException("identifier");
        }

        Identifier = identifier;
    }
}
