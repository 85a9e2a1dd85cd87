/*
 * Static bodies for the HandlerExtensions defaults; each calls mqi() on the given extensions and
 * forwards its arguments unchanged to the interactor returned.
 */
package com.misarel.mx.android.messagingUtil;

public final class HandlerExtensionsDefaults {
    public static boolean post(HandlerExtensions extensions, Runnable r) {
        return extensions.mqi().post(r);
    }

    public static boolean postDelayed(HandlerExtensions extensions, Runnable r, long delayMillis) {
        return extensions.mqi().postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(HandlerExtensions extensions, Runnable r) {
        extensions.mqi().removeCallbacks(r);
    }
}
