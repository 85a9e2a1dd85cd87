/*
 * Forwards an animation-spec setup call to applyReleasedGestureAnimSpecs on the overlay-based
 * graphics object, which plays it in the RELEASING state; the argument must be a
 * CanvasFxAnimSpecs.
 */
package com.misarel.lockscreen.core.content.interaction.iconSwipeGestureImpl;

import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxAnimSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class MainMediaFillParentModifier implements Initializer
{
  public final IconSwipeInteractionGraphics__OverlayBased graphics;

  public MainMediaFillParentModifier(IconSwipeInteractionGraphics__OverlayBased graphics)
  {
    this.graphics = graphics;
  }

  @Override
  public final void onInitialize(Object obj)
  {
    graphics.applyReleasedGestureAnimSpecs((CanvasFxAnimSpecs) obj);
  }
}
