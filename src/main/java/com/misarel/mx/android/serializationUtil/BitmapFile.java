/*
 * Writes a Bitmap as a JPEG file in the app-private files area and reads it back, addressed by a
 * plain file name or by a LocalFilePath. Both directions log any exception and swallow it: save
 * simply returns, and tryLoadFrom returns null.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.misarel.mx.java.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class BitmapFile {
    private BitmapFile() {
    }

    public static void save(final Bitmap bmp, final Context context, final String path) {
        // MODE_PRIVATE creates or replaces the file, and only this app can read it.
        try (FileOutputStream fOut = context.openFileOutput(path, Context.MODE_PRIVATE)) {
            // JPEG at quality 100 keeps detail, but JPEG has no alpha channel, so transparency is
            // lost.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (final Exception ex) {
            Logger.DIRECT.eStackTrace(BitmapFile.class, ex);
        }
    }

    @Nullable
    public static Bitmap tryLoadFrom(final Context context, final String path) {
        try (FileInputStream fIn = context.openFileInput(path)) {
            // decodeStream itself returns null for data it cannot decode, so null here does not
            // always mean an exception was logged.
            return BitmapFactory.decodeStream(fIn);
        } catch (Exception ex) {
            Logger.DIRECT.eStackTrace(BitmapFile.class, ex);
            return null;
        }
    }

    // region ---- LocalFilePath overloads
    /*
     * Overloads taking a 'LocalFilePath' instead of its deconstructed segments
     */
    public static void save(final Bitmap bmp, final LocalFilePath filePath) {
        // LocalFilePath has already flattened its directories into the single name AsString.
        save(bmp, filePath.Context, filePath.AsString);
    }

    @Nullable
    public static Bitmap tryLoadFrom(final LocalFilePath filePath) {
        return tryLoadFrom(filePath.Context, filePath.AsString);
    }
    // endregion
}
