/*
 * Pairs a content identifier with the function that decodes content into a pooled bitmap.
 * BitmapPool matches the identifier against cached records for reuse. It calls the initializer
 * twice, first for bounds only and then decoding into the pooled bitmap through inBitmap, which
 * the initializer must return.
 */
package com.misarel.mx.android.bitmapPooling;

import androidx.annotation.NonNull;

import com.misarel.mx.java.exceptions.NullArgumentException;

public final class PooledBitmapContentOptions
{
    final String ContentIdentifier;
    final BitmapContentInitalizerFunc ContentInitializer;
    
    public PooledBitmapContentOptions(@NonNull String contentIdentifier, @NonNull BitmapContentInitalizerFunc contentInitializer)
    {
        // These checks enforce @NonNull at runtime, because BitmapPool stores the identifier as
        // the content key and invokes the initializer without checking either again.
        if (contentIdentifier == null)
            throw new NullArgumentException("contentIdentifier");
        if (contentInitializer == null)
            throw new NullArgumentException("contentInitializer");
        
        this.ContentIdentifier = contentIdentifier;
        this.ContentInitializer = contentInitializer;
    }
}
