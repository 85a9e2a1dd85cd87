/*
 * Checks how Sdk.service resolves interfaces to providers, and how protected lookups are gated by
 * registration. The two nested interfaces exist only to be looked up without a provider. An
 * unprovided public service throws SdkRuntimeException. A protected one throws
 * SdkNotRegisteredException before the backend starts and SdkServiceNotAvailableException after
 * it.
 */
package com.misarel.sdk.core.services;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.EventService;
import com.misarel.sdk.core.events.EventServiceImpl;
import com.misarel.sdk.javalib.api.SdkProtectedService;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.exceptions.SdkNotRegisteredException;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Services are found through their META-INF/services files; protected ones only for a registered SDK. */
@RunWith(MeoAppTestRunner.class)
public class ServiceLookupTest {

	interface UnprovidedService extends SdkPublicService {
	}

	interface RegisteredOnlyService extends SdkProtectedService {
	}

	@Test
	public void servicesComeFromTheirProviders() {
		assertTrue(Sdk.service(EventService.class) instanceof EventServiceImpl);
		assertThrows(SdkRuntimeException.class, () -> Sdk.service(UnprovidedService.class));
	}

	@Test
	public void protectedServicesNeedARegisteredSdk() throws Exception {
		// The first check expects an unregistered SDK, since no backend has been started yet in
		// this test.
		SdkTestSupport.settle();
		assertThrows(SdkNotRegisteredException.class, () -> Sdk.service().getProtectedService(RegisteredOnlyService.class));

		// Only the backend start lies between the two checks, so that step is what lets the same
		// call past the registration gate.
		SdkTestSupport.startBackend();
		// past the registration gate, the lookup itself runs (and finds no provider)
		assertThrows(SdkServiceNotAvailableException.class, () -> Sdk.service().getProtectedService(RegisteredOnlyService.class));
	}
}
