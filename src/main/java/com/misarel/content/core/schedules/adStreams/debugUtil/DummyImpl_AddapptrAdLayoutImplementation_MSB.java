/*
 * Layout implementation for the dummy multi-size banner ad. Its static late-init hook registers
 * this class as the implementation for DummyImpl_AddapptrAd_MSB. It then supplies a fixed vignette
 * opacity and creates a new AddapptrMultiSizeBannerAdLayoutEntity for each environment it is
 * given.
 */
package com.misarel.content.core.schedules.adStreams.debugUtil;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.addapptr.AddapptrMultiSizeBannerAdLayoutEntity;
import com.misarel.content.core.schedules.adStreams.addapptr.IAddapptrMultiSizeBannerAd;
import com.misarel.content.core.schedules.adStreams.debugUtil.addapptr.DummyImpl_AddapptrAd_MSB;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.init.InvokeOnInit;

public final class DummyImpl_AddapptrAdLayoutImplementation_MSB extends AdLayoutImpl.DefaultImpl<
        IAddapptrMultiSizeBannerAd,
        AddapptrMultiSizeBannerAdLayoutEntity> {


    @InvokeOnInit.Late
    private static void onInit() {
        // The binding is made in this static init hook, so it exists without any instance of this
        // class being constructed first.
        AdLayoutImpl.AdSubclassBindings.registerImplClassFor(DummyImpl_AddapptrAd_MSB.class, DummyImpl_AddapptrAdLayoutImplementation_MSB.class);
    }

    @Override
    protected @Nullable Float declareFixedVignetteOpacity(){
        return fp.lerp(0.6666667f, 1.0f, 0.5f);
    }

    @Override
    public AddapptrMultiSizeBannerAdLayoutEntity instantiateNewViewWrapper(final IAdLayoutEnvironment adLayoutEnv){
        // A fresh entity is built for each call; nothing is cached between environments.
        return new AddapptrMultiSizeBannerAdLayoutEntity(adLayoutEnv);
    }
}
