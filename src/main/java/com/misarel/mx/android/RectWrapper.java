/*
 * Adapts a mutable android.graphics.Rect to the ReadableRect getters, reading its edges live so
 * later changes to Internal show through.
 */
package com.misarel.mx.android;

import android.graphics.Rect;

public final class RectWrapper extends ReadableRect {

    public final Rect Internal;

    @Override
    public int getBottom() {
        return Internal.bottom;
    }

    @Override
    public int getLeft() {
        return Internal.left;
    }

    @Override
    public int getRight() {
        return Internal.right;
    }

    @Override
    public int getTop() {
        return Internal.top;
    }

    public RectWrapper() {
        Internal = new Rect();
    }
}
