/*
 * Immutable width, height and config of a bitmap, with the byte size they imply.
 * getBytesPerPixelForConfig is the per-pixel size table that computeByteCount, toString and
 * BitmapOps all rely on.
 */
package com.misarel.mx.android;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.misarel.mx.java.MemoryUnit;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.NotImplementedException;

public final class BitmapSpecs {
    public final int Width, Height;
    public final Bitmap.Config config;

    public BitmapSpecs(int width, int height, Bitmap.Config config){
        this.Width = width;
        this.Height = height;
        this.config = config;
    }

    /**
     * Width*Height*bytes per pixel, e.g. 100x50 RGB_565 is 100*50*2 = 10000 bytes.
     */
    public int computeByteCount(){
        return Width * Height * getBytesPerPixelForConfig(config);
    }

    /**
     * Any config without a case here throws NotImplementedException, which makes computeByteCount
     * and toString throw for it too.
     */
    public static int getBytesPerPixelForConfig(Bitmap.Config config) {
        switch (config) {
            case ARGB_8888:
                return 4;
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            default:
                throw new NotImplementedException(config);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Lists the fields plus the computed byte count, formatted by MemoryUnit.
        return new ToStringBuilder()
                .setRepresentedClass(BitmapSpecs.class)
                .appendProperty("Width", Width)
                .appendProperty("Height", Height)
                .appendProperty("Config", config.name())
                .appendProperty("(used size)", MemoryUnit.bytesToStandardString(computeByteCount()))
                .toString();
    }
}
