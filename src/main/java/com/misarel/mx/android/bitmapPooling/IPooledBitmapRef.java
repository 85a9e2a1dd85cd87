/*
 * A lease on a pooled bitmap; release gives the lease back to the pool.
 */
package com.misarel.mx.android.bitmapPooling;

import android.graphics.Bitmap;

public interface IPooledBitmapRef
{
    Bitmap getInstance();
    
    void release();
}
