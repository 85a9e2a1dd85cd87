package com.misarel.testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that gives each test its own app process: a sandbox (class loader, statics) of its own, so
 * MeoApp starts afresh, as a device starts the app in a new process. With the plain runner all tests share one
 * sandbox: the SDK, its modules and their receivers stay bound to the first test's Application. Costs about 4 s a
 * test.
 */
public class MeoAppTestRunner extends RobolectricTestRunner {

	public MeoAppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/** A configuration that differs per test method, so Robolectric builds the method its own sandbox. */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The name matches no class, so instrumentation is unchanged. Only the configuration
		// differs, keyed by declaring class and method so no two test methods share one.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("process:" + method.getDeclaringClass().getName() + "#" + method.getName())
				.build();
	}
}
