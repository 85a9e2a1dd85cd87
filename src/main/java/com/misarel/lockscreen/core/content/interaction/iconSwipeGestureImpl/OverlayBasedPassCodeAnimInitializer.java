/*
 * Forwards an animation-spec setup call to applyPassCodeAnimSpecs on the overlay-based graphics
 * object, which plays it in the PENDING_PASS_CODE_ENTRY state; the argument must be a
 * CanvasFxAnimSpecs.
 */
package com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl;

import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxAnimSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class OverlayBasedPassCodeAnimInitializer implements Initializer
{
  public final IconSwipeInteractionGraphics__OverlayBased graphics;

  public OverlayBasedPassCodeAnimInitializer(IconSwipeInteractionGraphics__OverlayBased graphics)
  {
    this.graphics = graphics;
  }

  @Override
  public final void onInitialize(Object obj)
  {
    graphics.applyPassCodeAnimSpecs((CanvasFxAnimSpecs) obj);
  }
}
