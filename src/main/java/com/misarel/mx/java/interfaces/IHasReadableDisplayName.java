package com.misarel.mx.java.interfaces;

/**
 * Object exposing a read-only display name.
 */
public interface IHasReadableDisplayName {

    IReadableDisplayName getDisplayName();

    /**
     * Shortcut for invoking {@code getDisplayName().getValueOnly()}.
     *
     * @see #getDisplayName
     *
     * @return The value of the display name value.
     */
    default String getShortDisplayName() {
        return ReadableDisplayNameDefaults.getShortDisplayName(this);
    }

}
