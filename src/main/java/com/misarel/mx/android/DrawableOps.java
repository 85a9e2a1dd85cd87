/*
 * Packs a drawable's intrinsic width and height into an Int2d; a side with no intrinsic size is
 * reported as -1.
 */
package com.misarel.mx.android;

import android.graphics.drawable.Drawable;

import com.misarel.mx.java.Int2d;

public final class DrawableOps
{
    /*.-.(:{ DrawableOps Constructors }:) */
    private DrawableOps()
    {
    }

    /*.-.(:{ DrawableOps Methods }:) */
    public static Int2d getIntrinsicDimensionsOf(Drawable subject)
    {
        return new Int2d(subject.getIntrinsicWidth(), subject.getIntrinsicHeight());
    }
}
