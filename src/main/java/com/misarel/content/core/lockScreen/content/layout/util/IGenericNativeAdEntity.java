/*
 * Two ways to give an entity its main image bitmap: declared directly or acquired.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.graphics.Bitmap;

public interface IGenericNativeAdEntity {
    void declareMainImageBitmap(Bitmap bitmap);

    void handleMainImageBitmapAcquisition(boolean deferToNextFrameUpdate);
}
