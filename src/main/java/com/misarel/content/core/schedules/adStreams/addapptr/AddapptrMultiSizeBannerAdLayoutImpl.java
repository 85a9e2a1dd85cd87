/*
 * Binds AddapptrMultiSizeBannerAd to this default layout implementation during late init, so that
 * ad type gets AddapptrMultiSizeBannerAdLayoutEntity views. It also fixes the vignette opacity.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.init.InvokeOnInit;

public final class AddapptrMultiSizeBannerAdLayoutImpl
        extends
            AdLayoutImpl.DefaultImpl<IAddapptrMultiSizeBannerAd, AddapptrMultiSizeBannerAdLayoutEntity> {
    @InvokeOnInit.Late
    private static void onInit() {
        AdLayoutImpl.AdSubclassBindings.registerImplClassFor(
                AddapptrMultiSizeBannerAd.class, AddapptrMultiSizeBannerAdLayoutImpl.class);
    }

    @Nullable
    @Override
    protected Float declareFixedVignetteOpacity() {
        // Halfway between 2/3 and 1, which is 5/6, about 0.83.
        return fp.lerp(2 / 3f, 1f, 1 / 2f);
    }

    @Override
    public AddapptrMultiSizeBannerAdLayoutEntity instantiateNewViewWrapper(IAdLayoutEnvironment layoutEnvironment) {
        return new AddapptrMultiSizeBannerAdLayoutEntity(layoutEnvironment);
    }
}
