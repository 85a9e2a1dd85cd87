/*
 * Adapts a LazyInit to the Action interface, so its reset can be registered anywhere an Action
 * callback is accepted.
 */
package com.misarel.mx.android.bitmapPooling;

import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.elements.primitive.Action;

public final class LazyInitResetAction implements Action {

  public final LazyInit lazyInit;

  public LazyInitResetAction(LazyInit lazyInit) {
    this.lazyInit = lazyInit;
  }

  @Override
  public final void invoke() {
    lazyInit.reset();
  }

}
