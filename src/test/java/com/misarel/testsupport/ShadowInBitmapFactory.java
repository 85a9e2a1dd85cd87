/*
 * Each of the three decode entry points hands the call to Robolectric's own BitmapFactory shadow
 * and then passes the result through one helper. The helper copies the decoded pixels into the
 * caller's inBitmap when one is set and returns that bitmap instead of the decoded one. Only the
 * overlapping top-left region is copied, so the target keeps its own size.
 */
package com.misarel.testsupport;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * Test shadow, applied to all tests (robolectric.properties). Robolectric's legacy BitmapFactory ignores
 * BitmapFactory.Options.inBitmap; on a device a decode with inBitmap set fills that bitmap and returns it. This
 * shadow does the same.
 */
@Implements(BitmapFactory.class)
public class ShadowInBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        return intoTarget(ShadowBitmapFactory.decodeResource(res, id, options), options);
    }

    @Implementation
    protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
        return intoTarget(ShadowBitmapFactory.decodeByteArray(data, offset, length, options), options);
    }

    @Implementation
    protected static Bitmap decodeStream(InputStream is, android.graphics.Rect outPadding, BitmapFactory.Options options) {
        return intoTarget(ShadowBitmapFactory.decodeStream(is, outPadding, options), options);
    }

    private static Bitmap intoTarget(Bitmap decoded, BitmapFactory.Options options) {
        // A null Options, or Options without inBitmap, leaves the decoded bitmap as Robolectric
        // returned it. A null decode is passed through too, so the target is left untouched.
        final Bitmap target = (options == null) ? null : options.inBitmap;
        if (decoded == null || target == null) {
            return decoded;
        }
        // Taking the smaller size in each dimension keeps getPixels and setPixels in bounds. A
        // 100x50 decode into an 80x60 target copies 80x50, and the target's remaining pixels keep
        // their old values.
        final int width = Math.min(decoded.getWidth(), target.getWidth());
        final int height = Math.min(decoded.getHeight(), target.getHeight());
        final int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        target.setPixels(pixels, 0, width, 0, 0, width, height);
        return target;
    }
}
