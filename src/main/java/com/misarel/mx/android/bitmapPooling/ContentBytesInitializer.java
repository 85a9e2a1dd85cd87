/*
 * Initializer that sets up a PoolableContentImage from an identifier and a byte array, by handing
 * both to PoolableContentImage.initializeAsFromBytes.
 */
package com.misarel.mx.android.bitmapPooling;

import androidx.annotation.NonNull;

import com.misarel.mx.java.interfaces.Initializer;

public final class ContentBytesInitializer implements Initializer {

  public final @NonNull String identifier;
  public final @NonNull byte[] data;

  public ContentBytesInitializer(@NonNull String identifier, @NonNull byte[] data) {
    this.identifier             = identifier              ;
    // The array reference is stored as given, so later changes to it by the caller are visible
    // here.
    this.data                   = data                    ;
  }

  @Override
  public final void onInitialize(Object _self) {
    // The object being initialized must be a PoolableContentImage, or this cast throws a
    // ClassCastException.
    PoolableContentImage.initializeAsFromBytes(identifier, data,
      (PoolableContentImage) _self);
  }

}
