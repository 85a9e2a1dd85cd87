package com.misarel.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Backend stand-in: schedules and own ads. A test or the start command gives the schedules and the
 * own ads (as the app reads them, JSON) with {@link #addSchedule} and {@link #addAd}; POST /schedules
 * hands out all schedules, POST /ads the ads the app asks for. Both acknowledge the swipes uploaded
 * with them.
 */
public final class ContentEndpoints {

	private static final String SCHEDULES = "content.schedules";
	private static final String ADS = "content.ads";

	private ContentEndpoints() {
	}

	static void register(BackendStub backend) {
		backend.state.put(SCHEDULES, new CopyOnWriteArrayList<JsonNode>());
		backend.state.put(ADS, new ConcurrentHashMap<String, JsonNode>());
		backend.route("POST", "/schedules", request -> schedules(backend, request));
		backend.route("POST", "/ads", request -> ads(backend, request));
	}

	/** Adds a schedule (JSON object: scheduleId, typeId, source, timeSlots, locations, adSet, actions, ...). */
	public static void addSchedule(BackendStub backend, String scheduleJson) throws IOException {
		schedules(backend).add(BackendStub.MAPPER.readTree(scheduleJson));
	}

	/** Adds an own ad (JSON object: adId, title, subTitle, bodyText, mainImage {mimeType, image (base64)}, ...). */
	public static void addAd(BackendStub backend, String adJson) throws IOException {
		final JsonNode ad = BackendStub.MAPPER.readTree(adJson);
		ads(backend).put(ad.get("adId").asText(), ad);
	}

	@SuppressWarnings("unchecked")
	private static List<JsonNode> schedules(BackendStub backend) {
		return (List<JsonNode>) backend.state.get(SCHEDULES);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, JsonNode> ads(BackendStub backend) {
		return (Map<String, JsonNode>) backend.state.get(ADS);
	}

	private static BackendStub.Response schedules(BackendStub backend, BackendStub.Request request) throws IOException {
		final ObjectNode message = BackendStub.MAPPER.createObjectNode();
		message.set("schedules", BackendStub.MAPPER.valueToTree(schedules(backend)));
		message.put("timestamp", System.currentTimeMillis());
		message.set("acknowledgedSwipes", acknowledge(request.body.length == 0 ? null : request.json()));
		return BackendStub.Response.json(message);
	}

	private static BackendStub.Response ads(BackendStub backend, BackendStub.Request request) throws IOException {
		final JsonNode stream = request.json();
		final ArrayNode served = BackendStub.MAPPER.createArrayNode();
		for (JsonNode adId : stream.path("downloadRequest")) {
			final JsonNode ad = ads(backend).get(adId.asText());
			if (ad != null)
				served.add(ad);
		}
		final ObjectNode message = BackendStub.MAPPER.createObjectNode();
		message.set("lockScreenResults", acknowledge(stream.get("lockScreenResults")));
		message.set("ads", served);
		message.put("timestamp", System.currentTimeMillis());
		return BackendStub.Response.json(message);
	}

	/** The receipt of uploaded swipe results: all of them saved; null when none were sent. */
	private static ObjectNode acknowledge(JsonNode swipeResults) {
		if (swipeResults == null || !swipeResults.path("swipes").isArray())
			return null;
		final ObjectNode receipt = BackendStub.MAPPER.createObjectNode();
		receipt.put("savedSwipes", swipeResults.path("swipes").size());
		receipt.put("failedSwipes", 0);
		receipt.put("duplicateSwipes", 0);
		return receipt;
	}
}
