/*
 * Debug drawing contract on top of IGraphicsDrawer: events for pre-draw and per-frame delta time,
 * plus box and touch-marker helpers that take packed color ints.
 */
package com.misarel.mx.android.uiUtil.graphics;

import android.graphics.Rect;

import androidx.annotation.ColorInt;

import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;

/**
 * Declares the convenience drawing methods used for
 * drawing debugging graphics.
 */
public interface IDebugGraphicsDrawer extends IGraphicsDrawer {
    IActionEvent getOnBeforeDrawEvent();
    IActionEvent1<Double> getFrameDeltaTimeEvent();

    void drawBox(final float left, final float top, final float right, final float bottom, @ColorInt final int rgbColor);

    /**
     * Passes the Rect's four edges through unchanged, so Rect(10, 20, 30, 40) draws the same box
     * as drawBox(10, 20, 30, 40, color).
     */
    default void drawBox(final Rect rect, @ColorInt final int rgbColor) {
        drawBox(rect.left, rect.top, rect.right, rect.bottom, rgbColor);
    }

    void drawTouchMarker(final float x, final float y, @ColorInt final int rgbColor);
}
