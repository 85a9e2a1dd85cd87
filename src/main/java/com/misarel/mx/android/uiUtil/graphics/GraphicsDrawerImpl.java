/*
 * Adapts a CanvasFxView to IGraphicsDrawer by forwarding each depth-tagged draw callback to the
 * view's callbackAtDepth.
 */
package com.misarel.mx.android.uiUtil.graphics;

import android.graphics.Canvas;

import com.misarel.mx.android.uiUtil.canvasFx.CanvasFxView;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class GraphicsDrawerImpl implements IGraphicsDrawer {
    private final CanvasFxView canvasFxView;

    public GraphicsDrawerImpl(final CanvasFxView canvasFxView) {
        // Rejecting null here means dispatchDrawAtDepth needs no null check of its own.
        if (canvasFxView == null) throw new NullArgumentException("canvasFxView");

        this.canvasFxView = canvasFxView;
    }

    @Override
    public void dispatchDrawAtDepth(final int depth, final Action1<Canvas> handler) {
        canvasFxView.callbackAtDepth(depth, handler);
    }
}
