package com.misarel.mx.android.uiUtil.graphics;

import android.graphics.Canvas;

import com.misarel.mx.java.elements.primitive.Action1;

/**
 * Declares an object that dispatches canvas drawing
 * callbacks. Implementor should dispatch the given
 * 'callback' at the defined 'depth'.
 */
public interface IGraphicsDrawer {
    // APIs.
    default void dispatchDraw(final Action1<Canvas> callback) {
        // Callbacks with no explicit depth all share DEFAULT_DEPTH, 0.
        dispatchDrawAtDepth(DEFAULT_DEPTH, callback);
    }

    void dispatchDrawAtDepth(final int depth, final Action1<Canvas> callback);

    // Constants.
    /**
     * The depth where to attach callbacks that do not need a
     * depth defined.
     */
    int DEFAULT_DEPTH = 0;
}
