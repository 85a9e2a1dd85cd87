/*
 * Custom view that paints translucent black over its whole area, leaving an optional rectangle
 * uncovered. Each draw takes its alpha from an optional supplier, or 0.54 when none is set. It
 * then fills either the whole canvas or the eight rectangles around the cutout. Setting a
 * different cutout area triggers a redraw; replacing the alpha supplier does not.
 */
package com.misarel.lockscreen.core.content.interaction.tapToExit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.misarel.mx.android.CanvasOps;
import com.misarel.mx.android.ColorIntOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Func;

public final class TapToExitScenarioCutoutOverlay extends View {

    @ColorInt
    private static final int OVERLAY_BASE_COLOR = 0xFF000000;

    private static final float DEFAULT_OVERLAY_BASE_COLOR_ALPHA = 0.54F;

    private final Paint overlayBasePaint = new Paint();

    private @Nullable Rect cutoutArea;

    private @Nullable Func<Float> overlayBaseColorAlphaEvaluationFunc;

    public TapToExitScenarioCutoutOverlay(Context context) {
        super(context);
    }

    public TapToExitScenarioCutoutOverlay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TapToExitScenarioCutoutOverlay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The supplier is queried on every draw, so its value can change between frames without
        // any setter call.
        final float usedOverlayBaseColorAlpha = overlayBaseColorAlphaEvaluationFunc != null
                ? overlayBaseColorAlphaEvaluationFunc.invoke()
                : DEFAULT_OVERLAY_BASE_COLOR_ALPHA;

        Logger.DIRECT.d(
                TapToExitScenarioCutoutOverlay.class,
                "onDraw(...) --> usedOverlayBaseColorAlpha: " + usedOverlayBaseColorAlpha
        );

        // For example, alpha 0.54 gives black at 54% opacity.
        final int usedOverlayBaseColor = ColorIntOps.withAlpha01(OVERLAY_BASE_COLOR, usedOverlayBaseColorAlpha);

        // With no cutout the whole canvas is covered.
        if (cutoutArea == null) {
            CanvasOps.drawArgb(canvas, usedOverlayBaseColor);
            return;
        }

        overlayBasePaint.setColor(usedOverlayBaseColor);

        // A three-by-three grid around the cutout with the centre cell skipped, so it stays clear;
        // for example, a cutout from (100,200) to (300,400) on a 1080x1920 canvas gives a middle
        // row with strips from x 0 to 100 and from x 300 to 1080.
        canvas.drawRect(0,                      0, cutoutArea.left,         cutoutArea.top,                 overlayBasePaint);
        canvas.drawRect(cutoutArea.left,        0, cutoutArea.right,        cutoutArea.top,                 overlayBasePaint);
        canvas.drawRect(cutoutArea.right,       0, canvas.getWidth(),       cutoutArea.top,                 overlayBasePaint);
        canvas.drawRect(0,                      cutoutArea.top, cutoutArea.left, cutoutArea.bottom,         overlayBasePaint);
        canvas.drawRect(cutoutArea.right,       cutoutArea.top, canvas.getWidth(), cutoutArea.bottom,       overlayBasePaint);
        canvas.drawRect(0,                      cutoutArea.bottom, cutoutArea.left, canvas.getHeight(),     overlayBasePaint);
        canvas.drawRect(cutoutArea.left,        cutoutArea.bottom, cutoutArea.right, canvas.getHeight(),    overlayBasePaint);
        canvas.drawRect(cutoutArea.right,       cutoutArea.bottom, canvas.getWidth(), canvas.getHeight(),   overlayBasePaint);
    }

    public void setCutoutArea(@Nullable Rect value) {
        // An unchanged area skips invalidate, avoiding a redundant redraw.
        if(ObjectOps.genericEquals(cutoutArea, value)) {
            return;
        }

        cutoutArea = value;
        invalidate();
    }

    public void setOverlayColorAlphaEvaluationFunc(@Nullable Func<Float> overlayBaseColorAlphaEvaluationFunc) {
        // No invalidate here; the new supplier takes effect on the next draw.
        this.overlayBaseColorAlphaEvaluationFunc = overlayBaseColorAlphaEvaluationFunc;
    }
}
