/*
 * Checks app start under the project's Robolectric runner. One test requires that the application
 * is MeoApp, that the SDK is initialized with a debug property from its configuration, and that
 * the loaded modules match the service registration resource exactly. The other test lets pending
 * work settle and checks that registration with the master server fails as NO_NETWORK and that
 * this is reported in a toast.
 */
package com.misarel.sdk.meoapp.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkDebugProperties;
import com.misarel.sdk.api.SdkRegistration;
import com.misarel.sdk.core.server.ServerList;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.sdk.javalib.init.SdkModuleClass;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

@RunWith(MeoAppTestRunner.class)
public class MeoAppStartTest {

	@Test
	public void appStartInitialisesTheSdkAndEveryModule() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MeoApp);
		assertTrue(Sdk.service().isInitialized());
		// MeoSdkClient's configuration reached the SDK's store
		assertTrue(Sdk.conf().getProperty(SdkDebugProperties.FAST_SERVER_LOGGING));

		Set<String> listed = new TreeSet<>();
		// Reads the ServiceLoader registration file named after SdkModuleClass, which lists one
		// implementation class name per line.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(getClass().getClassLoader()
				.getResourceAsStream("META-INF/services/" + SdkModuleClass.class.getName()), StandardCharsets.UTF_8))) {
			// Lines are trimmed and blank lines dropped so that they do not count as module names.
			reader.lines().map(String::trim).filter(line -> !line.isEmpty()).forEach(listed::add);
		}
		// Both sides are sorted sets of class names, so the comparison ignores order and catches
		// both missing and extra modules.
		Set<String> loaded = SdkModuleClass.getInstances().keySet().stream().map(Class::getName).collect(Collectors.toCollection(TreeSet::new));
		assertEquals(listed, loaded);
		// The module's simple name becomes the failure message, which names the module that did
		// not initialize.
		for (SdkModuleClass module : SdkModuleClass.getInstances().values())
			assertTrue(module.getClass().getSimpleName(), module.isInitialized());
	}

	@Test
	public void registrationGoesToTheMasterServerAndIsRefused() {
		// Registration runs in the background, so pending work must finish before its outcome is
		// read.
		SdkTestSupport.settle();

		assertFalse(Sdk.service().isRegistered());
		ServiceFailure failure = Sdk.conf().getProperty(SdkRegistration.class).getFailure();
		assertEquals(ServiceResult.NO_NETWORK, failure.getError());
		// The error must name the master server's host, taken by parsing MASTER_SERVER as a URI.
		assertTrue(failure.getThrowable().getMessage(), failure.getThrowable().getMessage().contains(URI.create(ServerList.MASTER_SERVER).getHost()));
		assertEquals("SDK Registration failed: " + failure.getMessage(), ShadowToast.getTextOfLatestToast());
	}
}
