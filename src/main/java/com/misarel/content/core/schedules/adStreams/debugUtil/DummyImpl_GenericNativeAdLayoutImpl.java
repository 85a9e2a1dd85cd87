/*
 * Binds DummyImpl_GenericNativeAd to this layout implementation at late init, and creates a new
 * DummyImpl_GenericNativeAdLayoutEntity for each environment it is asked to wrap.
 */
package com.misarel.content.core.schedules.adStreams.debugUtil;

import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.init.InvokeOnInit;

public final class DummyImpl_GenericNativeAdLayoutImpl extends AdLayoutImpl.DefaultImpl<
        DummyImpl_GenericNativeAd,
        DummyImpl_GenericNativeAdLayoutEntity
> {

    @InvokeOnInit.Late
    private static void onInit() {
        AdLayoutImpl.AdSubclassBindings.registerImplClassFor(
                DummyImpl_GenericNativeAd.class,
                DummyImpl_GenericNativeAdLayoutImpl.class
        );
    }

    @Override
    public DummyImpl_GenericNativeAdLayoutEntity instantiateNewViewWrapper(final IAdLayoutEnvironment adLayoutEnv){
        // A new entity is built for each call; no instance is shared between environments.
        return new DummyImpl_GenericNativeAdLayoutEntity(adLayoutEnv);
    }
}
