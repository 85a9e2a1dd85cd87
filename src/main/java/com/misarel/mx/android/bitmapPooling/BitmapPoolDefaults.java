/*
 * Static helpers that take a pool as their first argument and turn common inputs into calls on the
 * pool's own acquire methods. Size and config given as an Int2d or a BitmapSpecs are split into
 * width, height and config and forwarded. Copy helpers acquire a bitmap that matches the source's
 * specs and blit the source into it. The scoped variant also registers a ReleaseRefAction on the
 * scope, so the lease ends when the scope is destroyed.
 */
package com.misarel.mx.android.bitmapPooling;

import android.content.Context;
import android.graphics.Bitmap;

import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.BitmapSpecs;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class BitmapPoolDefaults {

  public static IPooledBitmapRef acquireInstance(
    final IBitmapPool pool, final Int2d bmpSize, final Bitmap.Config bmpConfig) {
    // Int2d.X is passed as the width and Int2d.Y as the height.
    return pool.acquireInstance(bmpSize.X, bmpSize.Y, bmpConfig);
  }

  public static IPooledBitmapRef acquireInstance(
    IBitmapPool pool, final BitmapSpecs specs
    ) {
    return pool.acquireInstance(specs.Width, specs.Height, specs.config);
  }

  public static IPooledBitmapRef acquireInstance(
    final IBitmapPool pool,
    final Int2d bmpSize, final Bitmap.Config bmpConfig,
    final PooledBitmapContentOptions contentOptions
    ) {
    return pool.acquireInstance(bmpSize.X, bmpSize.Y, bmpConfig, contentOptions);
  }

  public static IPooledBitmapRef acquireInstance(
    IBitmapPool pool,
    final BitmapSpecs bmpSize,
    final PooledBitmapContentOptions contentOptions
    ) {
    return pool.acquireInstance(bmpSize.Width, bmpSize.Height, bmpSize.config, contentOptions);
  }

  public static IPooledBitmapRef acquireCopy(
    final IBitmapPool pool, final Bitmap original
    ) {
    // The null check runs before anything is acquired, so a null original never leaves a lease
    // open.
    if (original == null) { throw new NullArgumentException("original"); }
    // The specs (size and config) come from the original, so the leased bitmap has the same
    // dimensions and format as the bitmap it is about to receive.
    var ref = pool.acquireInstance(BitmapOps.getSpecsFrom(original));
    BitmapOps.blit(original, ref.getInstance());
    return ref;
  }

  /** Acquires an ARGB_8888 bitmap at the image's decoded resolution, whose
    * content is keyed by the image's identifier and decoded by the image.
    */
  public static IPooledBitmapRef acquireInstance(
    final IBitmapPool pool,
    final Context _activity,
    final IPoolableContentImage contentImage
    ) {
    // The resolution is read before acquisition. For images that use
    // PoolableContentImageDefaults.decodeResolution, the source is therefore decoded once for its
    // bounds here and again later through the content callback.
    return pool.acquireInstance(
      contentImage.decodeResolution(_activity),
      Bitmap.Config.ARGB_8888,
      new PooledBitmapContentOptions(
        contentImage.getContentIdentifier(),
        ( initArgs ) -> contentImage.decode(_activity, initArgs ) )
      );
  }

  public static IPooledBitmapRef acquireScopedCopy(
    IBitmapPool pool, final IScopeHolder scopeHolder, final Bitmap original
    ) {
    // All three checks come before acquireCopy, so a destroyed scope or a null bitmap is rejected
    // before any lease exists that nothing would release.
    if (scopeHolder == null) { throw new NullArgumentException("scopeHolder"); }
    if (scopeHolder.__isScopeDestroyed()) {
      throw new ArgumentStateException("scopeHolder.__isScopeDestroyed()");
    }
    if (original == null) { throw new NullArgumentException("original"); }
    //----
    var result = pool.acquireCopy(original);
    // When the scope is destroyed, the callback releases the ref, so the caller may hold the
    // result without releasing it by hand.
    scopeHolder.getOnScopeDestroyedEvent().addCallback(new ReleaseRefAction(result));
    return result;
  }

}
