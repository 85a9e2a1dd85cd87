package com.misarel.mx.android.uiUtil;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.misarel.mx.java.exceptions.NullArgumentException;

/**
 * Wraps a bitmap until 'onDoneWithResult()' is called, after which 'getBitmapInstance()' returns
 * null in this base class.
 */
public class BitmapAcquisitionResult {
    private Bitmap instance;

    /**
     * Constructor for derived types which abstract away the member of type 'Bitmap'.
     */
    @SuppressWarnings("WeakerAccess")
    public BitmapAcquisitionResult() {
    }

    @SuppressWarnings("WeakerAccess")
    public BitmapAcquisitionResult(@NonNull final Bitmap instance) {
        if (instance == null) {
            throw new NullArgumentException("instance");
        }
        this.instance = instance;
    }

    @Deprecated
    public static BitmapAcquisitionResult newDefaultImpl(Bitmap instance) {
        return new BitmapAcquisitionResult() {
            public Bitmap getBitmapInstance() {
                return instance;
            }
        };
    }

    public Bitmap getBitmapInstance() {
        return instance;
    }

    /**
     * Passes the held instance to 'onDoneWithResult(Bitmap)' and then drops the reference to it.
     */
    public void onDoneWithResult() {
        onDoneWithResult(instance);
        instance = null;
    }

    protected void onDoneWithResult(@NonNull final Bitmap result) {
    }
}
