/*
 * Checks that debug events and APM spans logged in the SDK reach the recording backend as moments,
 * and that an ad hoc upload goes out at once. Each test starts the backend and signs in through
 * startRecordingEverything, which also copies the backend's telemetry config into the SDK
 * property. The tests then log and upload, and inspect the backend's stored moments through
 * moments and find.
 */
package com.misarel.sdk.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.misarel.backend.BackendStub;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.events.SdkDebugEvents;
import com.misarel.sdk.api.events.SessionType;
import com.misarel.sdk.api.events.TelemetryConfig;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Events and APM spans are stored as moments and uploaded to the backend (POST /user). */
@RunWith(MeoAppTestRunner.class)
public class TelemetryUploadTest {

	@Test
	public void loggedEventsAndSpansAreUploaded() throws Exception {
		BackendStub backend = startRecordingEverything();
		// The title in the backend's config is changed only after it was copied into the SDK. The
		// last check can then tell whether the upload takes the server's config over again.
		telemetryConfig(backend).put("title", "Updated");

		SdkDebugEvents.TEST_EVENT_0.log("telemetry test");
		ApmTopSpan transaction = Sdk.events().openTrace().startTransaction(ApmSpanType.TESTSPAN, "Telemetry Test");
		transaction.addSpan("Step").success();
		transaction.close();
		// The background service runs between logging and uploading. The assertions below need
		// both the debug event and the closed transaction among the uploaded moments.
		SdkTestSupport.runBackgroundService();
		Sdk.events().uploadToServer();

		// At least two moments are awaited, one for the debug event and one for the APM
		// transaction. find searches by type and text rather than by position, so their order does
		// not matter.
		SdkTestSupport.waitUntil(() -> moments(backend).size() >= 2);
		BackendStub.Request upload = backend.received("POST", "/user").get(0);
		assertEquals("100100", upload.user());
		// The regex keeps only the letters after class= in the Accept header. For example, a
		// header ending in class=MomentsUploadResponse yields MomentsUploadResponse.
		assertEquals("MomentsUploadResponse", upload.header("Accept").replaceAll(".*class=([A-Za-z]+).*", "$1"));
		assertNotNull(find(backend, SessionType.DEBUG.getTypeId(), "telemetry test"));
		assertNotNull(find(backend, SessionType.APM.getTypeId(), "Telemetry Test"));
		// the server's telemetry configuration is taken over
		SdkTestSupport.waitUntil(() -> "Updated".equals(Sdk.conf().getProperty(SdkProperties.TELEMETRY).getTitle()));
	}

	@Test
	public void eventIsUploadedAtOnceOnRequest() throws Exception {
		BackendStub backend = startRecordingEverything();
		List<String> results = new ArrayList<>();

		// Only onSuccess is overridden, so the test learns that the upload completed when the list
		// becomes non-empty.
		Sdk.events().uploadEvent(SdkDebugEvents.TEST_EVENT_1, "now", new ServiceCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				results.add("ok");
			}
		});

		SdkTestSupport.waitUntil(() -> !results.isEmpty());
		// The immediate upload is told apart by the adHoc query parameter on the first POST /user
		// the backend received.
		assertEquals("true", backend.received("POST", "/user").get(0).query.get("adHoc"));
		assertNotNull(find(backend, SessionType.DEBUG.getTypeId(), "now"));
	}

	/**
	 * Starts the backend, signs in and takes over the backend's telemetry configuration (sampling rate 1: every
	 * event is kept), as an earlier upload would have.
	 */
	private static BackendStub startRecordingEverything() throws IOException {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.signIn("100100", "secret");
		// The backend's raw config map is converted into a TelemetryConfig with the backend's own
		// mapper and stored as the SDK property. The SDK therefore starts with the same config the
		// backend serves.
		Sdk.conf().setProperty(SdkProperties.TELEMETRY, BackendStub.MAPPER.convertValue(telemetryConfig(backend), TelemetryConfig.class));
		return backend;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> telemetryConfig(BackendStub backend) {
		// backend.state holds untyped values under string keys. The first test relies on getting
		// the live map so that put changes the backend's config in place.
		return (Map<String, Object>) backend.state.get("sdk.telemetryConfig");
	}

	/** The moments the backend stand-in kept, oldest first. */
	@SuppressWarnings("unchecked")
	private static List<JsonNode> moments(BackendStub backend) {
		return (List<JsonNode>) backend.state.get("sdk.moments");
	}

	/** The uploaded moment of session type TYPE with an event whose message or name is TEXT. */
	private static JsonNode find(BackendStub backend, int type, String text) {
		// Keeps only moments whose typeId equals type, and returns the first one that has an event
		// whose message or name equals text. Jackson's path yields a missing node instead of null,
		// so moments that lack events or fields are skipped rather than failing. When nothing
		// matches it returns null, and the callers' assertNotNull turns that into a failure.
		for (JsonNode moment : moments(backend))
			if (moment.path("typeId").asInt() == type)
				for (JsonNode event : moment.path("events"))
					if (text.equals(event.path("message").asText()) || text.equals(event.path("name").asText()))
						return moment;
		return null;
	}
}
