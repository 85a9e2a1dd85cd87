/*
 * Wraps one pooled bitmap reference as an Action whose invoke releases it, so the release can be
 * handed around and run later.
 */
package com.misarel.lockscreen.core.content.util;

import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.java.elements.primitive.Action;

public final class ReleasePooledImageAction implements Action {

    public final IPooledBitmapRef pooledImageRef;

    public ReleasePooledImageAction(IPooledBitmapRef pooledImageRef) {
        this.pooledImageRef = pooledImageRef;
    }

    @Override
    public /*implement*/ void invoke() {
        pooledImageRef.release();
    }
}
