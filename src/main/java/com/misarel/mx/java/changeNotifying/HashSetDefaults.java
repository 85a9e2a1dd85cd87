/*
 * Reads the set's containsElements property and casts its value to Boolean, since the raw
 * interface type loses the type argument.
 */
package com.misarel.mx.java.changeNotifying;

public final class HashSetDefaults {

    public static boolean containsElements(
            final IChangeNotifyingReadableHashSet self) {
        return (Boolean) self.getContainsElementsProperty().get();
    }
}
