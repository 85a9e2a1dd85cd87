/*
 * Action that calls releaseImage on the held view; it is registered on the view's activity scope
 * to run when that scope is destroyed.
 */
package com.misarel.mx.android.bitmapPooling;

import com.misarel.mx.java.elements.primitive.Action;

public final class ReleaseImageAction implements Action {

  public final PooledBitmapImageView imageView;

  public ReleaseImageAction(PooledBitmapImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public final void invoke() {
    this.imageView.releaseImage();
  }

}
