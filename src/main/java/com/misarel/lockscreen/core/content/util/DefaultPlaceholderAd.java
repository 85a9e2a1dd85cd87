/*
 * Supplies a dummy image ad that needs no view tap to interact. Its main image is taken from the
 * given pool as a 720x1280 ARGB_8888 entry, labelled with the class display name plus " MAIN
 * IMAGE", whose content is decoded from the default lock-screen drawable.
 */
package com.misarel.lockscreen.core.content.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.android.bitmapPooling.IPooledBitmapRef;
import com.misarel.mx.android.bitmapPooling.PooledBitmapContentOptions;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Int2d;

/**
 * Placeholder ad showing the default lock-screen image.
 */
public final class DefaultPlaceholderAd extends DummyImageAd
    {
        @Override
        public boolean requiresViewTapToInteract()
        {
            return false;
        }

        @Override
        protected IPooledBitmapRef performPooledMainImageBitmapAcquisition(IBitmapPool availableBitmapPool)
        {
            // The initArgs supplied by the pool are passed straight through as the BitmapFactory
            // options for decodeResource, so decoding follows whatever options the pool provides.
            return availableBitmapPool.acquireInstance(
                    new Int2d(720, 1280),
                    Bitmap.Config.ARGB_8888,
                    new PooledBitmapContentOptions(
                            ClassOps.composeDisplayNameFor(DefaultPlaceholderAd.class) + " MAIN IMAGE",
                            (initArgs) -> BitmapFactory.decodeResource(LockScreenAppEnv.getApplication()
                                    .getResources(), R.drawable.lock_screen_default_image, initArgs)));
        }
    }
