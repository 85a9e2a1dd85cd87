/*
 * Lets a type gain the MessageQueueInteractor operations by supplying only mqi(): the default
 * post, postDelayed and removeCallbacks forward through HandlerExtensionsDefaults to the
 * interactor mqi() returns.
 */
package com.misarel.mx.android.messagingUtil;

import androidx.annotation.NonNull;

public interface HandlerExtensions extends MessageQueueInteractor{

    @NonNull
    MessageQueueInteractor mqi();

    //<editor-fold desc="Declared">

    @Override
    default boolean post(Runnable r) {
        return HandlerExtensionsDefaults.post(this, r);
    }

    @Override
    default boolean postDelayed(Runnable r, long delayMillis) {
        return HandlerExtensionsDefaults.postDelayed(this, r, delayMillis);
    }

    @Override
    default void removeCallbacks(Runnable r) {
        HandlerExtensionsDefaults.removeCallbacks(this, r);
    }

    //</editor-fold>
}
