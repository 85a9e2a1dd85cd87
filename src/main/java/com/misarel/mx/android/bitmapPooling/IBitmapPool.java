package com.misarel.mx.android.bitmapPooling;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.misarel.mx.android.BitmapSpecs;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.interfaces.IScopeHolder;

/**
 * Source of pooled bitmaps; every acquire returns a ref that must be released for the bitmap to
 * become reusable.
 */
public interface IBitmapPool
{
    /* NOTE: EXPLICIT IMPLEMENTATION
     *  - The expectation is that both regular and "initialized" acquisitions will make an "early call"
     *    to compute the amount of memory required so that any items that could be re-used are quickly
     *    passed into the main functionality.
     *
     * - Then, it can decide *who* to give the instance to.
     */
    
    /**
     * Returns a {@link Bitmap}() instance that is pooled by the {@link IBitmapPool}() object from which it
     *  was initialized.
     * <p>
     * Note that an instance acquired from this method can be either a "content-less" one that was instantiated, or
     *  an existing "content-less" one that already held its own {@link Bitmap}() instance.
     * @param width The pixel-width of the requested {@link Bitmap}() instance.
     * @param height The pixel-height of the requested {@link Bitmap}() instance.
     * @param config The {@link Bitmap.Config}() of the requested {@link Bitmap}() instance.
     * @return The respective {@link IPooledBitmapRef}() object that contains its respective "pooled" {@link Bitmap}() instance.
     */
    IPooledBitmapRef acquireInstance(int width, int height, Bitmap.Config config);
    
    /**
     * Returns a {@link Bitmap}() instance that is pooled by the {@link IBitmapPool}() object from which it
     *  was initialized.
     * <p>
     * Note that an instance acquired from this method is an (initialized) "content-bearing" one that
     *  was either instantiated, or is an existing one that already held its own {@link Bitmap}() instance.
     * @param width The pixel-width of the requested {@link Bitmap}() instance.
     * @param height The pixel-height of the requested {@link Bitmap}() instance.
     * @param config The {@link Bitmap.Config}() of the requested {@link Bitmap}() instance.
     * @return The respective {@link IPooledBitmapRef}() object that contains its respective "pooled" {@link Bitmap}() instance.
     */
    IPooledBitmapRef acquireInstance(int width, int height, Bitmap.Config config, @NonNull PooledBitmapContentOptions contentOptions);
    
    
    /* NOTE: REDIRECTED METHODS */
    
    default IPooledBitmapRef acquireCopy(Bitmap copySubject)
    {
        return BitmapPoolDefaults.acquireCopy(this, copySubject);
    }
    /**
     * The overloads below forward to shared default logic and end up in one of the two primary
     * acquireInstance methods.
     */
    default IPooledBitmapRef acquireInstance(Context context, IPoolableContentImage contentImage)
    {
        return BitmapPoolDefaults.acquireInstance(this, context, contentImage);
    }
    default IPooledBitmapRef acquireInstance(BitmapSpecs specs)
    {
        return BitmapPoolDefaults.acquireInstance(this, specs);
    }
    default IPooledBitmapRef acquireInstance(BitmapSpecs specs, @NonNull PooledBitmapContentOptions contentOptions)
    {
        return BitmapPoolDefaults.acquireInstance(this, specs, contentOptions);
    }
    default IPooledBitmapRef acquireInstance(Int2d contentSize, Bitmap.Config config)
    {
        return BitmapPoolDefaults.acquireInstance(this, contentSize, config);
    }
    default IPooledBitmapRef acquireInstance(Int2d contentSize, Bitmap.Config config, @NonNull PooledBitmapContentOptions contentOptions)
    {
        return BitmapPoolDefaults.acquireInstance(this, contentSize, config, contentOptions);
    }
    default IPooledBitmapRef acquireScopedCopy(IScopeHolder scopeContext, Bitmap copySubject)
    {
        return BitmapPoolDefaults.acquireScopedCopy(this, scopeContext, copySubject);
    }
}
