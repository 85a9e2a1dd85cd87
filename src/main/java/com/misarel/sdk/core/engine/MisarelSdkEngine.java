package com.misarel.sdk.core.engine;

import android.app.Application;

import com.misarel.mx.android.debugUtil.MxLogger;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.mx.java.init.InitSequenceBuffer;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.services.BackgroundService;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.SdkRegistration;
import com.misarel.sdk.api.events.SdkDebugEvents;
import com.misarel.sdk.core.events.SessionImpl;
import com.misarel.sdk.core.properties.SdkConfigurationData;
import com.misarel.sdk.core.server.ServerList;
import com.misarel.sdk.core.services.SdkConfigurationImpl;
import com.misarel.sdk.core.services.SdkEnvironmentImpl;
import com.misarel.sdk.core.services.SdkImpl;
import com.misarel.sdk.javalib.configuration.SdkConfiguration;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * The SDK's engine, one per process: bootstraps the environment and the SDK's services, holds the
 * configuration data, and loads and initialises the SDK modules.
 */
public final class MisarelSdkEngine {

	/**
	 * Guarded by the class lock in get and bootstrap.
	 */
	private static MisarelSdkEngine instance;

	/**
	 * Stored values are loaded in start, not here.
	 */
	private final ObservableWrapper<SdkConfigurationData> sdkConfigurationData =
			new ObservableWrapper<>(new SdkConfigurationData());
	private final Logger logger;

	private SdkEnvironmentImpl environment;
	/** The modules are singletons: loaded once per process, with their providers. */
	private List<SdkModuleClass> modules;
	private boolean initialized;

	/**
	 * setDefaultSubclass must come before newDefaultInstance, so the engine's own logger is
	 * already an MxLogger.
	 */
	private MisarelSdkEngine() {
		// The SDK's classes log through mx loggers, which write to the Android log.
		Logger.setDefaultSubclass(MxLogger.class);
		logger = Logger.newDefaultInstance(SdkLogChannel.DEFAULT, LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(MisarelSdkEngine.class);
	}

	public static synchronized MisarelSdkEngine get() {
		if (instance == null)
			instance = new MisarelSdkEngine();
		return instance;
	}

	/**
	 * Attaches the SDK to the application; later calls return the engine as it is.
	 */
	public static synchronized MisarelSdkEngine bootstrap(Application application) {
		MisarelSdkEngine engine = get();
		// The environment is set only by start, so it marks a bootstrapped engine; a later call
		// with another Application is ignored.
		if (engine.environment == null)
			engine.start(application);
		return engine;
	}

	private void start(Application application) {
		environment = new SdkEnvironmentImpl(application);
		// Fills the Sdk statics: environment, configuration, service and event service.
		new SdkImpl(environment);

		BackgroundService.initialize(application);
		LocationService.initialize(application);
		RestExchange.initialize(environment, ServerList.get());

		sdkConfigurationData.getData().loadPersistent();
		SessionImpl.enableEventUploader();

		SdkDebugEvents.SDK_BOOTSTRAP.log();
	}

	public ObservableWrapper<SdkConfigurationData> getSdkConfigurationData() {
		return sdkConfigurationData;
	}

	/**
	 * Takes over the given configuration's properties, then configures every module and runs the
	 * init sequence of those not initialised yet.
	 */
	public synchronized void initialize(SdkConfiguration configuration) {
		// The configuration must be an SdkConfigurationImpl. Given properties overwrite stored
		// ones with the same key, and keys not given keep their value.
		SdkConfigurationData data = sdkConfigurationData.getData();
		((SdkConfigurationImpl) configuration).getData().getProperties()
				.forEach((key, property) -> data.setProperty(key, property.getValue()));

		// Read once and used both for loading the modules and for the init sequence.
		boolean ignoreFailures = Sdk.conf().getProperty(SdkProperties.IGNORE_MODULE_INIT_FAILURES);
		// Modules load on the first call only; later calls reuse the list, so a module that failed
		// to load is not retried.
		if (modules == null)
			modules = loadModules(ignoreFailures);

		InitSequenceBuffer sequence = new InitSequenceBuffer(logger, ignoreFailures);
		// Every module is reconfigured on every call, but only those not initialised yet join the
		// sequence. Needs bootstrap first, since the environment is read.
		for (SdkModuleClass module : modules) {
			module.configure(Sdk.conf());
			if (!module.isInitialized())
				module.prepareInit(sequence, environment.isDebuggable());
		}

		ApmTopSpan span = Sdk.events().openTrace().startTransaction(this, ApmSpanType.INITIALIZATION, "SDK Initialization");
		sequence.execute(span);
		span.close();

		// Set even when module failures were ignored.
		initialized = true;
		SdkDebugEvents.SDK_INITIALIZED.log();
	}

	/** The modules the services file lists; with ignoreFailures one that can't be loaded is logged and left out. */
	private List<SdkModuleClass> loadModules(boolean ignoreFailures) {
		List<SdkModuleClass> loaded = new ArrayList<>();
		Iterator<SdkModuleClass> providers = ServiceLoader.load(SdkModuleClass.class).iterator();
		// A bad entry throws ServiceConfigurationError from hasNext or next; catching inside the
		// loop lets the iterator go on to the next provider.
		while (true) {
			try {
				if (!providers.hasNext())
					return loaded;
				loaded.add(providers.next());
			} catch (ServiceConfigurationError e) {
				if (!ignoreFailures)
					throw e;
				logger.e("Module not loaded: " + e.getMessage());
			}
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isRegistered() {
		// Valid only once a registration outcome has been stored as the property.
		return Sdk.conf().getProperty(SdkRegistration.class).isValid();
	}
}
