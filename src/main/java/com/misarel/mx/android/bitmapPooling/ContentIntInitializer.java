/*
 * Initializer that sets up a PoolableContentImage from an identifier and an int size, by passing
 * both to PoolableContentImage.initializeAsFromIntResource.
 */
package com.misarel.mx.android.bitmapPooling;

import androidx.annotation.NonNull;

import com.misarel.mx.java.interfaces.Initializer;

public final class ContentIntInitializer implements Initializer {

  public final @NonNull String identifier;
  public final int size;

  public ContentIntInitializer(@NonNull String identifier, int size) {
    this.identifier             = identifier     ;
    this.size                   = size           ;
  }

  @Override
  public final void onInitialize(Object _self) {
    // The target must be a PoolableContentImage, or the cast throws a ClassCastException before
    // any initialization takes place.
    PoolableContentImage.initializeAsFromIntResource(identifier, size,
      (PoolableContentImage) _self);
  }

}
