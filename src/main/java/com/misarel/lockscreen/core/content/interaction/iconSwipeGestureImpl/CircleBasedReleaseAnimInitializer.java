/*
 * Forwards an animation-spec setup call to applyCompletedGestureAnimSpecs on the circle-based
 * graphics object; the object passed to onInitialize must be a CanvasFxAnimSpecs, or the cast
 * throws ClassCastException.
 */
package com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl;

import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxAnimSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class CircleBasedReleaseAnimInitializer implements Initializer
{
  public final IconSwipeInteractionGraphics__CircleBased graphics;

  public CircleBasedReleaseAnimInitializer(IconSwipeInteractionGraphics__CircleBased graphics)
  {
    this.graphics = graphics;
  }

  @Override
  public final void onInitialize(Object obj)
  {
    graphics.applyCompletedGestureAnimSpecs((CanvasFxAnimSpecs) obj);
  }
}
