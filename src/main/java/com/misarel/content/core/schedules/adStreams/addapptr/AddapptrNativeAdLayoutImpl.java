/*
 * Registers, in a late init hook, this implementation for AddapptrNativeAd, so such ads are laid
 * out by a new AddapptrNativeAdLayoutEntity built for the given layout environment.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import androidx.annotation.NonNull;

import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.init.InvokeOnInit;

public final class AddapptrNativeAdLayoutImpl
extends AdLayoutImpl.DefaultImpl<IAddapptrNativeAd, AddapptrNativeAdLayoutEntity> {
	@InvokeOnInit.Late
	private static void onInit() {
		AdLayoutImpl.AdSubclassBindings.registerImplClassFor(AddapptrNativeAd.class, AddapptrNativeAdLayoutImpl.class);
	}
	
	
	
	@Override
	public AddapptrNativeAdLayoutEntity instantiateNewViewWrapper(@NonNull IAdLayoutEnvironment container) {
		return new AddapptrNativeAdLayoutEntity(container);
	}
}
