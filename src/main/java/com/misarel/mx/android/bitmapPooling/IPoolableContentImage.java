/*
 * Describes image content that a pool can decode into a pooled bitmap, together with a string
 * identifier for that content. Probing the resolution and wrapping with a maximum resolution are
 * delegated to PoolableContentImageDefaults.
 */
package com.misarel.mx.android.bitmapPooling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.misarel.mx.java.Int2d;

public interface IPoolableContentImage
{
    /**
     * Decoding follows the given BitmapFactory options, so callers control bounds-only passes,
     * reuse of an existing bitmap and sample size through them.
     */
    Bitmap decode(Context context, BitmapFactory.Options options);
    
    
    /* NOTE: Redirected Properties & Methods */
    
    String getContentIdentifier();
    default Int2d decodeResolution(Context context)
    {
        return PoolableContentImageDefaults.decodeResolution(this, context);
    }
    
    default IPoolableContentImage withMaxResolution(int maxSize)
    {
        return PoolableContentImageDefaults.withMaxResolution(this, maxSize);
    }
    default IPoolableContentImage withMaxResolution(int maxWidth, int maxHeight)
    {
        return PoolableContentImageDefaults.withMaxResolution(this, maxWidth, maxHeight);
    }
    default IPoolableContentImage withMaxResolution(Int2d maxResolution)
    {
        return PoolableContentImageDefaults.withMaxResolution(this, maxResolution);
    }
}
