/*
 * Layout implementation registered for AddapptrUnifiedNativeAd. On late init it binds the ad class
 * to this class, so that layout lookup for such ads reaches it. It creates a fresh
 * AddapptrUnifiedNativeAdLayoutEntity for each layout environment.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.content.core.lockScreen.content.layout.util.AbstractUnifiedNativeAdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.init.InvokeOnInit;

public final class AddapptrUnifiedNativeAdLayoutImpl
        extends AbstractUnifiedNativeAdLayoutImpl<AddapptrUnifiedNativeAd, AddapptrUnifiedNativeAdLayoutEntity> {

    @InvokeOnInit.Late
    private static void onInit() {
        // Without this binding, AdLayoutImpl would have no layout class to map
        // AddapptrUnifiedNativeAd instances to.
        AdLayoutImpl.AdSubclassBindings.registerImplClassFor(AddapptrUnifiedNativeAd.class, AddapptrUnifiedNativeAdLayoutImpl.class);
    }

    //region [ |==> AbstractAdLayoutImpl ]

    @Override
    public AddapptrUnifiedNativeAdLayoutEntity instantiateNewViewWrapper(IAdLayoutEnvironment adLayoutEnvironment) {
        // Returns a new entity on each call, so each layout environment gets its own wrapper.
        return new AddapptrUnifiedNativeAdLayoutEntity(adLayoutEnvironment);
    }

    //endregion

}   // --- class
