/*
 * Tests RestExchange against a local backend stub that each test starts itself. Each test builds a
 * GET /greeting exchange with greet(), runs it, waits for isReady, and then checks the requests
 * the stub recorded or the exchange's state. serviceError joins executing, waiting and reading the
 * mapped ServiceResult into one call, so the failure tests read as a single assertion each. The
 * tests cover the guest greeting toast and headers, credential reissue with a retry, the mapping
 * of HTTP statuses and a missing server, and that each failure keeps its own exception.
 */
package com.misarel.sdk.androidlib.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.misarel.backend.BackendStub;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.core.server.ServerGreeting;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpMethod;

import java.util.List;

/** REST exchanges go to the active server of the server list, with the stored credentials. */
@RunWith(MeoAppTestRunner.class)
public class RestExchangeTest {

	@Test
	public void greetingReachesTheActiveServerAsGuest() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();

		// The count is taken before showServer so that waitUntil waits for a new toast, not one
		// shown earlier.
		int toasts = ShadowToast.shownToastCount();
		ServerGreeting.showServer();

		SdkTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("Connected to Backend stand-in\nVersion 1.0", ShadowToast.getTextOfLatestToast());
		// received filters the recorded requests by method and path, so get(0) is the first
		// greeting the stub saw.
		BackendStub.Request greeting = backend.received("GET", "/greeting").get(0);
		// The recorded path includes the context prefix before the "/greeting" added by greet().
		assertEquals(SdkTestSupport.CONTEXT + "/greeting", greeting.path);
		assertEquals("guest", greeting.user());
		assertEquals(Sdk.env().getAndroidId(), greeting.header("x-misarel-ssaid"));
		assertTrue(greeting.header("User-Agent"), greeting.header("User-Agent").startsWith("Misarel.com.misarel.sdk.meoapp.integration/1.1.7 (misarel-sdk/local)"));
	}

	@Test
	public void reissuedCredentialsAreStoredAndTheRequestRetried() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.signIn("100100", "secret");
		// The stub will answer user 100100 with new credentials, user 200200 with password
		// "renewed", which makes the exchange store them and retry.
		backend.reissuedCredentials.put("100100", new String[] {"200200", "renewed"});

		RestExchange<RestObject, ServerGreeting> exchange = greet().setUserAuthentication().execute();

		SdkTestSupport.waitUntil(exchange::isReady);
		assertTrue(exchange.isSuccessful());
		List<BackendStub.Request> sent = backend.received("GET", "/greeting");
		assertEquals("100100", sent.get(0).user());
		// One execute produced two recorded requests: the first sent as the old user and the retry
		// sent as the reissued user.
		assertEquals("200200", sent.get(1).user());
		// later exchanges use the stored credentials
		RestExchange<RestObject, ServerGreeting> next = greet().setUserAuthentication().execute();
		SdkTestSupport.waitUntil(next::isReady);
		// Index 2 is the third greeting request, which comes from the second exchange.
		assertEquals("200200", backend.received("GET", "/greeting").get(2).user());
	}

	@Test
	public void failuresMapToServiceResults() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		// statuses and results are parallel arrays, so index i pairs each status with its result;
		// for example, 409 maps to OPERATION_FAILED.
		int[] statuses = {404, 401, 400, 409, 503};
		ServiceResult[] results = {ServiceResult.RESOURCE_NOT_FOUND, ServiceResult.NO_AUTHORIZATION,
				ServiceResult.OPERATION_NOT_ALLOWED, ServiceResult.OPERATION_FAILED, ServiceResult.SERVER_ERROR};
		for (int i = 0; i < statuses.length; i++) {
			int status = statuses[i];
			// The route is replaced on each pass, and the lambda captures the per-pass copy
			// status.
			backend.route("GET", "/greeting", request -> BackendStub.Response.status(status));
			assertEquals("HTTP " + status, results[i], serviceError(greet().setGuestAuthentication()));
		}
		// no stored user credentials: nothing is sent
		int requests = backend.received.size();
		assertEquals(ServiceResult.NO_AUTHORIZATION, serviceError(greet().setUserAuthentication()));
		assertEquals(requests, backend.received.size());
		// no server answering
		backend.close();
		// After close nothing listens on the stub's address, and the exchange reports NO_SERVER.
		assertEquals(ServiceResult.NO_SERVER, serviceError(greet().setGuestAuthentication()));
	}

	@Test
	public void failuresWithTheSameResultKeepTheirOwnExceptions() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		backend.route("GET", "/greeting", request -> BackendStub.Response.status(404));
		// Two separate exchanges get the same 404 and so the same ServiceResult.
		RestExchange<RestObject, ServerGreeting> first = greet().setGuestAuthentication(), second = greet().setGuestAuthentication();
		assertEquals(ServiceResult.RESOURCE_NOT_FOUND, serviceError(first));
		ServiceFailure firstFailure = RestExchange.State.getServiceFailure(first);
		assertEquals(ServiceResult.RESOURCE_NOT_FOUND, serviceError(second));
		ServiceFailure secondFailure = RestExchange.State.getServiceFailure(second);
		// assertSame checks identity, so each ServiceFailure must hold the exception of its own
		// exchange and not one shared for the result.
		assertSame(first.getException(), firstFailure.getThrowable());
		assertSame(second.getException(), secondFailure.getThrowable());
	}

	/**
	 * The exchange is built but not executed; the caller picks guest or user authentication.
	 */
	private static RestExchange<RestObject, ServerGreeting> greet() {
		return new RestExchange<RestObject, ServerGreeting>(ServerGreeting.class).addPath("/greeting").setHttpMethod(HttpMethod.GET);
	}

	/**
	 * Executes the exchange, blocks until isReady, requires a non-null state and returns the
	 * ServiceResult derived from that state.
	 */
	private static ServiceResult serviceError(RestExchange<RestObject, ServerGreeting> exchange) {
		exchange.execute();
		SdkTestSupport.waitUntil(exchange::isReady);
		assertNotNull(exchange.getState());
		return RestExchange.State.getServiceError(exchange);
	}
}
