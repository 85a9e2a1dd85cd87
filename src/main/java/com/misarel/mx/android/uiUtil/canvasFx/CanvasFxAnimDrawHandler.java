/*
 * Paints one animation frame for CanvasFxAnimPlayer, given the current playback position.
 */
package com.misarel.mx.android.uiUtil.canvasFx;

import android.graphics.Canvas;

public interface CanvasFxAnimDrawHandler {

	void onDraw (Canvas canvas, Float normalizedPlaytime);

}
