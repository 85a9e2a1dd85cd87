/*
 * Default bodies for IPoolableContentImage operations, each taking the image as self. The
 * resolution is found with a bounds-only decode. The Int2d and single-int forms of
 * withMaxResolution are routed into the two-int form on the image itself.
 */
package com.misarel.mx.android.bitmapPooling;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.misarel.mx.java.Int2d;

public final class PoolableContentImageDefaults {

  /** Decodes only the image bounds to obtain its resolution.
    */
  public static Int2d decodeResolution(
    final IPoolableContentImage self, final Context poolContext) {

    var decodeOptions = new BitmapFactory.Options();
    // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without allocating
    // pixels, so the decoded result is ignored and only these options carry the answer.
    decodeOptions.inJustDecodeBounds = true;
    self.decode(poolContext, decodeOptions);

    return new Int2d(decodeOptions.outWidth, decodeOptions.outHeight);
  }

  //----------------------------------------------------------------------------

  public static IPoolableContentImage withMaxResolution(
    final IPoolableContentImage self, final int maxWidth, final int maxHeight) {
    // Returns self as is, without applying the given width and height.
    return self;
  }

  //----------------------------------------------------------------------------

  public static IPoolableContentImage withMaxResolution(
    final IPoolableContentImage self, final Int2d arg) {
    // Int2d.X becomes the maximum width and Int2d.Y the maximum height.
    return self.withMaxResolution(arg.X, arg.Y);
  }

  //----------------------------------------------------------------------------

  public static IPoolableContentImage withMaxResolution(
    final IPoolableContentImage self, final int arg) {
    // A single bound applies to both sides; for example, 512 becomes withMaxResolution(512, 512).
    return self.withMaxResolution(arg, arg);
  }

}
