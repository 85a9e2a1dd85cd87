/*
 * Seeds the backend with one survey offer for a newly signed-in user and downloads it through
 * OfferService. It then follows what the SDK sends back: the reward that lands in the wallet, the
 * rewards session uploaded with POST /user, and the review stored on the offer. Results arrive
 * asynchronously, so each step polls with waitUntil before asserting.
 */
package com.misarel.offer.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.misarel.backend.BackendStub;
import com.misarel.offer.api.Offer;
import com.misarel.offer.api.OfferService;
import com.misarel.offer.api.Offers;
import com.misarel.offer.core.engine.OfferEngine;
import com.misarel.offer.core.engine.ServerOffer;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.SessionType;
import com.misarel.sdk.javalib.data.DataObserver;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.UserWallet;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The offers API against the backend stand-in: download, reward request and survey review. */
@RunWith(MeoAppTestRunner.class)
public class OffersApiTest {

	/**
	 * Currency id under which the wallet balance for the awarded points is read.
	 */
	private static final int POINTS_CURRENCY = 3;

	@Test
	public void offersAreDownloadedRewardedAndReviewed() throws Exception {
		BackendStub backend = start("k-1");
		OfferService service = Sdk.service(OfferService.class);
		List<Offers> observed = new CopyOnWriteArrayList<>();
		service.getOffers().addObserver(new DataObserver<Offers>() {
			@Override
			public void update(Offers offers) {
				observed.add(offers);
			}
		});

		Offer offer = download(service);
		assertEquals(Offer.Type.SURVEY, offer.getOfferType());
		assertEquals(BigDecimal.valueOf(50), offer.getPoints());
		SdkTestSupport.waitUntil(() -> !observed.isEmpty());
		// The last notification must carry the service's current Offers object itself.
		assertSame(service.getOffers(), observed.get(observed.size() - 1));

		offer.requestReward("survey-7");
		// The test polls until the wallet shows the offer's 50 points.
		SdkTestSupport.waitUntil(() -> points() == 50);

		offer.setReviewScore(4);
		offer.setReviewText("Quick and fair");
		OfferEngine.sendSurveyReview((ServerOffer) offer);
		// stored is the map the backend keeps for the seeded offer, so its review fields can be
		// polled after the send.
		Map<?, ?> stored = (Map<?, ?>) ((List<?>) backend.state.get("offers")).get(0);
		SdkTestSupport.waitUntil(() -> Integer.valueOf(1).equals(stored.get("reviews")));
		assertEquals(4, stored.get("reviewScore"));
		assertEquals("Quick and fair", stored.get("reviewText"));
	}

	@Test
	public void rewardSignatureCoversStartTimePointsIdsAndTheWholeValidationKey() throws Exception {
		// Non-ASCII characters in the key and the offer id make the check fail if any part is
		// hashed in a charset other than UTF-8.
		BackendStub backend = start("clé-ü");
		download(Sdk.service(OfferService.class)).requestReward("offer-ß");

		SdkTestSupport.waitUntil(() -> rewards(backend) != null);
		JsonNode moment = rewards(backend);
		JsonNode event = moment.path("events").get(0);
		assertEquals(50, event.path("value").asInt());
		// The signed text is startTime:points:program:placement:offerId:key. For a start time T it
		// reads "T:50:pollfish:main:offer-ß:clé-ü", and its SHA-1 in unwrapped Base64 must end the
		// event message.
		String signed = moment.path("startTime").asLong() + ":50:pollfish:main:offer-ß:clé-ü";
		String signature = Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(signed.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		assertEquals("pollfish:main:offer-ß:" + signature, event.path("message").asText());
	}

	/** A signed-in user and one survey offer of 50 points with VALIDATION_KEY on the backend stand-in. */
	private static BackendStub start(String validationKey) throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.signInNewUser(backend, 0);
		// The key is spliced into the JSON text without escaping, so it must contain no quote or
		// backslash.
		backend.state.put("offers", BackendStub.MAPPER.readValue("[{\"validationKey\":\"" + validationKey + "\","
				+ "\"offerGroup\":\"surveys\",\"offerTypeId\":1,\"programId\":\"pollfish\",\"placementId\":\"main\","
				+ "\"points\":50,\"minutes\":8,\"promoText\":\"Short survey\"}]", List.class));
		return backend;
	}

	private static Offer download(OfferService service) {
		Offers downloaded = (Offers) SdkTestSupport.<Offers>outcome(service::downloadOffers);
		assertEquals(1, downloaded.size());
		return downloaded.get(0);
	}

	/** The uploaded rewards session, if any. */
	private static JsonNode rewards(BackendStub backend) {
		// Returns the first moment of REWARDS type across all POST /user uploads, or null while
		// none has arrived; that null is what the waitUntil above keeps polling on.
		for (BackendStub.Request upload : backend.received("POST", "/user"))
			try {
				for (JsonNode moment : upload.json().path("moments"))
					if (moment.path("typeId").asInt() == SessionType.REWARDS.getTypeId())
						return moment;
			} catch (IOException e) {
				// Wrapping keeps rewards free of a checked exception, so it can be called inside
				// the polling lambda.
				throw new UncheckedIOException(e);
			}
		return null;
	}

	private static int points() {
		UserWallet wallet = Sdk.service(UserService.class).getUserWallet();
		// Reads 0 until both the wallet and its balance exist, so the poll waits instead of
		// failing on null.
		return wallet == null || wallet.getBalance(POINTS_CURRENCY) == null ? 0 : wallet.getBalance(POINTS_CURRENCY).getValue().intValue();
	}
}
