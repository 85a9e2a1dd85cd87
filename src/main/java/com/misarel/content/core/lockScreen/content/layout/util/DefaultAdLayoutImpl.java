/*
 * Registers one shared layout implementation for DefaultAd, which shows each ad through a new
 * simple image entity. It declares no feedback button setup, no fixed vignette opacity and no
 * interaction widget setup.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.DefaultAd;
import com.misarel.lockscreen.core.content.layout.AdInteractionWidgetSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutIconButtonSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.util.SimpleImageAdLayoutEntity;
import com.misarel.mx.java.init.InvokeOnInit;

final class DefaultAdLayoutImpl extends AdLayoutImpl<DefaultAd,
	SimpleImageAdLayoutEntity<DefaultAd>> {
	
	/**
	 * Runs at late initialization and registers one instance that is reused for every DefaultAd.
	 */
	@InvokeOnInit.Late
	private static void onInit() {
		AdSubclassBindings.registerImplInstanceFor(DefaultAd.class,
			new DefaultAdLayoutImpl());
	}
	
	/**
	 * Each call builds a fresh wrapper bound to the given environment, so wrappers are not shared
	 * between environments.
	 */
	@Override
	public SimpleImageAdLayoutEntity<DefaultAd> instantiateNewViewWrapper(IAdLayoutEnvironment env) {
		return new SimpleImageAdLayoutEntity<>(env);
	}
	
	@Nullable
	@Override
	protected AdLayoutIconButtonSetup declareFeedbackButtonSetup() { return null; }
	
	@Nullable
	@Override
	protected Float declareFixedVignetteOpacity() { return null; }
	
	@Nullable
	@Override
	protected AdInteractionWidgetSetup declareInteractionWidgetSetup() { return null; }
	
}
