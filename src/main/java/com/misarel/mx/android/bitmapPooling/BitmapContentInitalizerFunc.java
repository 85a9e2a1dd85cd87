/*
 * A callback that produces a Bitmap from the starter BitmapFactory.Options it is given.
 */
package com.misarel.mx.android.bitmapPooling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface BitmapContentInitalizerFunc {
    Bitmap invoke(BitmapFactory.Options starterOptions);
}
