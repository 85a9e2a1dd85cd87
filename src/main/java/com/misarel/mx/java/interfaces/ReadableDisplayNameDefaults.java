/*
 * Reduces a display name lookup to the name's plain value via getValueOnly.
 */
package com.misarel.mx.java.interfaces;

public final class ReadableDisplayNameDefaults {

    public static String getShortDisplayName(IHasReadableDisplayName owner) {
        return owner.getDisplayName().getValueOnly();
    }

}
