/*
 * Forwards an animation-spec setup call to applyOngoingGestureAnimSpecs on the circle-based
 * graphics object; the object passed to onInitialize must be a CanvasFxAnimSpecs, or the cast
 * throws ClassCastException.
 */
package com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl;

import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxAnimSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class CircleBasedDragAnimInitializer implements Initializer
{
  public final IconSwipeInteractionGraphics__CircleBased graphics;

  public CircleBasedDragAnimInitializer(IconSwipeInteractionGraphics__CircleBased graphics)
  {
    this.graphics = graphics;
  }

  @Override
  public final void onInitialize(Object obj)
  {
    graphics.applyOngoingGestureAnimSpecs((CanvasFxAnimSpecs) obj);
  }
}
