/*
 * Immutable event carrying the width of the tapped initiation area and the last touch position.
 * The x and y values are copied out of the vector at construction, so later changes to the passed
 * Vector2f do not affect the signal.
 */
package com.misarel.lockscreen.core.content.interaction;

import javax.vecmath.Vector2f;

public final class InteractionGestureInitAreaTappedSignal {
    public final float TapAreaWidth;
    public final float LastTouchPosX;
    public final float LastTouchPosY;

    public InteractionGestureInitAreaTappedSignal(final float tapAreaWidth, final Vector2f lastTouchPos) {
        this.TapAreaWidth = tapAreaWidth;
        this.LastTouchPosX = lastTouchPos.x;
        this.LastTouchPosY = lastTouchPos.y; }
}
