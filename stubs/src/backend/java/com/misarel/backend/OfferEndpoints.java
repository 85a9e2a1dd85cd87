package com.misarel.backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in: offers, survey review and reward events. The offers are the list of JSON objects (mutable maps) a
 * test or the start command puts under {@link #OFFERS} in the backend state (fields as the app reads them: validationKey,
 * offerGroup, offerTypeId, programId, programHandler, placementId, link, promoText, points, minutes, quality,
 * reviews, reviewScore, reviewText).
 */
final class OfferEndpoints {

	static final String OFFERS = "offers";
	/** The reward messages already credited: the same reward uploaded twice counts once. */
	private static final String REWARDED = "offers.rewarded";
	private static final int REWARDS_SESSION = 16;
	private static final int USER_EARNED_INCENTIVE = 1;

	private OfferEndpoints() {
	}

	static void register(BackendStub backend) {
		backend.route("GET", "/offers", request -> UserEndpoints.withUser(backend, request, user -> BackendStub.Response.json(offers(backend))));
		backend.route("PUT", "/offers", request -> UserEndpoints.withUser(backend, request, user -> {
			JsonNode review = request.json();
			Map<String, Object> offer = find(backend, review.path("programId").asText(null), review.path("placementId").asText(null));
			if (offer == null)
				return BackendStub.Response.status(404);
			synchronized (offer) {
				offer.put("reviewScore", review.path("reviewScore").isNumber() ? review.path("reviewScore").asInt() : null);
				offer.put("reviewText", review.path("reviewText").asText(null));
				offer.put("reviews", ((Number) offer.getOrDefault("reviews", 0)).intValue() + 1);
			}
			return BackendStub.Response.json(offer);
		}));
		backend.momentListeners.add((request, moment) -> momentUploaded(backend, request, moment));
	}

	/**
	 * A moment the app uploaded: each "User Earned Incentive" event of a rewards session whose signature matches the
	 * offer's validation key credits its points to the uploading user's wallet, once.
	 */
	private static void momentUploaded(BackendStub backend, BackendStub.Request request, JsonNode moment) throws Exception {
		if (moment.path("typeId").asInt() != REWARDS_SESSION)
			return;
		@SuppressWarnings("unchecked")
		Set<String> rewarded = (Set<String>) backend.state.computeIfAbsent(REWARDED, k -> ConcurrentHashMap.newKeySet());
		for (JsonNode event : moment.path("events")) {
			// message = programId:placementId:offerId:signature
			String[] parts = event.path("message").asText("").split(":", 4);
			if (event.path("typeId").asInt() != USER_EARNED_INCENTIVE || parts.length != 4)
				continue;
			Map<String, Object> offer = find(backend, parts[0], parts[1]);
			int points = event.path("value").asInt();
			if (offer == null || !Objects.equals(offer.get("points"), points))
				continue;
			String signed = moment.path("startTime").asLong() + ":" + points + ":" + parts[0] + ":" + parts[1] + ":" + parts[2] + ":" + offer.get("validationKey");
			String signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA1").digest(signed.getBytes(StandardCharsets.UTF_8)));
			if (signature.equals(parts[3]) && rewarded.add(event.path("message").asText()))
				UserEndpoints.credit(backend, request.user(), points, String.valueOf(offer.get("promoText")));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> offers(BackendStub backend) {
		return (List<Map<String, Object>>) backend.state.getOrDefault(OFFERS, new ArrayList<>());
	}

	private static Map<String, Object> find(BackendStub backend, String programId, String placementId) {
		for (Map<String, Object> offer : offers(backend))
			if (Objects.equals(offer.get("programId"), programId) && Objects.equals(offer.get("placementId"), placementId))
				return offer;
		return null;
	}
}
