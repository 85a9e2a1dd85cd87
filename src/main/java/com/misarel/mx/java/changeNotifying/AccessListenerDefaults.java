/*
 * Default hooks for AccessListener: both return the input unchanged, so a listener that overrides
 * neither method leaves reads and writes as they are.
 */
package com.misarel.mx.java.changeNotifying;

public final class AccessListenerDefaults {

    public static Object onBeforeGet(
            ChangeNotifyingProperty.AccessListener self,
            Object input) {
        return input;
    }

    public static Object onBeforeSet(
            ChangeNotifyingProperty.AccessListener self,
            Object input) {
        return input;
    }
}
