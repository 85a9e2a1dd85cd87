/*
 * Adapters that unpack color ints and vector types into Android Canvas draw calls, taking the
 * canvas and paint as arguments.
 */
package com.misarel.mx.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorInt;

import com.misarel.mx.java.vecMathUtil.IVector2f;
import com.misarel.mx.java.vecMathUtil.Vec2;
import javax.vecmath.Vector2f;

public final class CanvasOps {
    private CanvasOps() {
    }

    /**
     * Splits the color int into alpha, red, green and blue and fills the canvas's clip with that
     * color.
     */
    public static void drawArgb(Canvas subject, @ColorInt int targetColor) {
        subject.drawARGB(Color.alpha(targetColor), Color.red(targetColor), Color.green(targetColor), Color.blue(targetColor));
    }

    public static void drawCircle(Canvas subject, Paint paint, Vec2 center, float radius) {
        subject.drawCircle(center.getX(), center.getY(), radius, paint);
    }

    public static void drawLine(Canvas subject, Paint paint, IVector2f from, IVector2f to) {
        subject.drawLine(from.getX(), from.getY(), to.getX(), to.getY(), paint);
    }

    /**
     * Draws the toString of any object with the position as the text origin; a null object throws
     * NullPointerException.
     */
    public static void drawText(Canvas subject, Paint paint, Object toStringSubject, Vec2 position) {
        subject.drawText(toStringSubject.toString(), position.getX(), position.getY(), paint);
    }

    /**
     * Overload for javax.vecmath Vector2f, reading its public x and y fields.
     */
    public static void drawCircle(Canvas subject, Paint circlePaint, Vector2f center, float radius) {
        subject.drawCircle(center.x, center.y, radius, circlePaint);
    }
}
