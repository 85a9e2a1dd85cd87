package com.misarel.mx.android.messagingUtil;

import androidx.annotation.NonNull;

/**
 * Handler-like surface whose basic queue operations are expected to forward to the interactor
 * returned by mqi().
 */
public interface HandlerExtensions extends MessageQueueInteractor{

    @NonNull
    MessageQueueInteractor mqi();

    //<editor-fold desc="Declared">

    @Override
    boolean post(Runnable r);

    @Override
    boolean postDelayed(Runnable r, long delayMillis);

    @Override
    void removeCallbacks(Runnable r);

    //</editor-fold>
}
