package com.misarel.backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Backend stand-in: the SDK's own endpoints. POST /user takes the telemetry moments (also with ?adHoc=true) of a
 * signed-in user (Basic auth), keeps them in {@link #moments} and answers the counts and the telemetry
 * configuration in {@link #TELEMETRY}; GET /greeting (guest) names the server.
 */
final class SdkEndpoints {

	/** State keys: the moments received, oldest first; the telemetry configuration answered. */
	static final String MOMENTS = "sdk.moments";
	static final String TELEMETRY = "sdk.telemetryConfig";

	private SdkEndpoints() {
	}

	static void register(BackendStub backend) {
		backend.state.put(MOMENTS, new CopyOnWriteArrayList<JsonNode>());
		Map<String, Object> telemetry = new LinkedHashMap<>();
		telemetry.put("id", 1);
		telemetry.put("title", "Stand-in");
		telemetry.put("samplingRate", 1);
		telemetry.put("logLevel", "INFO");
		telemetry.put("debugLogLevel", "DEBUG");
		backend.state.put(TELEMETRY, telemetry);
		AtomicInteger greetings = new AtomicInteger();

		backend.route("POST", "/user", request -> uploadMoments(backend, request));
		backend.route("GET", "/greeting", request -> {
			if (request.user() == null)
				return BackendStub.Response.status(401);
			Map<String, Object> greeting = new LinkedHashMap<>();
			greeting.put("server", "Backend stand-in");
			greeting.put("version", "1.0");
			greeting.put("content", "Hello, " + request.user());
			greeting.put("count", greetings.incrementAndGet());
			return BackendStub.Response.json(greeting);
		});
	}

	@SuppressWarnings("unchecked")
	static List<JsonNode> moments(BackendStub backend) {
		return (List<JsonNode>) backend.state.get(MOMENTS);
	}

	private static BackendStub.Response uploadMoments(BackendStub backend, BackendStub.Request request) throws Exception {
		if (request.user() == null)
			return BackendStub.Response.status(401);
		int savedMoments = 0, savedEvents = 0;
		for (JsonNode moment : request.json().path("moments")) {
			moments(backend).add(moment);
			savedMoments++;
			savedEvents += moment.path("events").size();
			for (BackendStub.MomentListener listener : backend.momentListeners)
				listener.momentUploaded(request, moment);
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("savedMoments", savedMoments);
		answer.put("savedEvents", savedEvents);
		answer.put("duplicateMoments", 0);
		answer.put("skippedMoments", 0);
		answer.put("telemetryConfig", backend.state.get(TELEMETRY));
		answer.put("timestamp", String.valueOf(System.currentTimeMillis()));
		return BackendStub.Response.json(answer);
	}
}
