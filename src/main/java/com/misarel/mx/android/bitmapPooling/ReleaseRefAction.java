/*
 * Action that releases the held pooled ref when it runs, used to end a lease when a scope is
 * destroyed.
 */
package com.misarel.mx.android.bitmapPooling;

import com.misarel.mx.java.elements.primitive.Action;

public final class ReleaseRefAction implements Action {

  public final IPooledBitmapRef bitmapRef;

  public ReleaseRefAction(IPooledBitmapRef onDestroy) {
    this.bitmapRef = onDestroy;
  }

  @Override
  public final void invoke() {
    bitmapRef.release();
  }

}
