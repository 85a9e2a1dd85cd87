/*
 * Holds the content module's process-wide configuration and initialization state in static fields.
 * initialize checks its arguments and the config, marks the state SCHEDULED, then queues four
 * steps into the shared init sequence: an early manifest hook, a step that publishes the config
 * and marks COMPLETED, then late and extra-late hooks. getConfig throws until the publishing step
 * has run.
 */
package com.misarel.content.core;

import android.content.Context;

import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.init.InitSequenceBuffer;
import com.misarel.mx.java.init.InitSequenceSlot;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.legacy.InvokeOnInitManifest;

/** Not thread-safe! */
public final class MisarelContentEnv {
	public static final String PACKAGE_NAME = "com.misarel.content.core";
	
	public static MisarelContentConfig config;
	
	public static InitializationState initState = InitializationState.INITIAL;
	
	public static MisarelContentConfig getConfig() {
		if (initState != InitializationState.COMPLETED) { throw new InvalidOperationException("Has not (yet) been initialized."); }
		
		return config;
	}
	
	/**
	 * The initializer receives a new config, and whatever it returns is what gets validated.
	 */
	public static void initialize(Context context, Initializer<MisarelContentConfig> configInitializer) { initialize(context, configInitializer.initialize(new MisarelContentConfig())); }
	
	public static void initialize(Context context, MisarelContentConfig config) {
		// Only the first call proceeds; any later call throws, even while the first is still only
		// scheduled.
		if (initState != InitializationState.INITIAL) { throw new InvalidOperationException("Had already been initialized."); }
		else if (context == null) { throw new NullArgumentException("context"); }
		else if (config == null) { throw new NullArgumentException("config"); }
		
		// Validation runs before the state changes, so a rejected config leaves the state INITIAL
		// and permits another attempt.
		config._assertIsValid();
		
		MisarelContentEnv.initState = InitializationState.SCHEDULED;
		
		// Read once here and captured by the queued hooks.
		final boolean isDebuggable = Sdk.env().isDebuggable();
		
		InitSequenceBuffer.get().submit(InitSequenceSlot.EARLY, apmSpan->{
			InvokeOnInitManifest.invokeAllEarly(PACKAGE_NAME, isDebuggable);
		});
		
		InitSequenceBuffer.get().submit(InitSequenceSlot.AFTER_EARLY, apmSpan->{
			MisarelContentEnv.config = config;
			MisarelContentEnv.initState = InitializationState.COMPLETED;
		});
		
		InitSequenceBuffer.get().submit(InitSequenceSlot.LATE, apmSpan->{
			InvokeOnInitManifest.invokeAllLate(PACKAGE_NAME, isDebuggable);
		});
		
		InitSequenceBuffer.get().submit(InitSequenceSlot.EXTRA_LATE, apmSpan->{
			InvokeOnInitManifest.invokeAllExtraLate(PACKAGE_NAME, isDebuggable);
		});
	}
	
	public enum InitializationState {
		INITIAL, SCHEDULED, COMPLETED 
	}
}
