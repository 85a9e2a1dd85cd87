/*
 * An offer as received from the server, bound by Jackson and exposed through the Offer interface.
 * requestReward builds a SHA-1 signature over the offer fields, the offer id and the session start
 * time. It appends one USER_EARNED_INCENTIVE event to a rewards session, uploads it at once and
 * closes the session. After a successful upload it refreshes the user's wallet.
 */
package com.misarel.offer.core.engine;

import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.offer.api.Offer;
import com.misarel.sdk.androidlib.multimedia.MultiMediaFile;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.events.Session;
import com.misarel.sdk.api.events.SessionType;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.user.api.UserService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ServerOffer implements Serializable, RestObject, Offer {

	@JsonProperty String validationKey;
	@JsonProperty String offerGroup;
	@JsonProperty @Loggable Integer offerTypeId;
	@JsonProperty String programId;
	@JsonProperty String programHandler;
	@JsonProperty String placementId;
	@JsonProperty MultiMediaFile image;
	@JsonProperty @Loggable String link;
	@JsonProperty @Loggable String promoText;
	@JsonProperty Integer points;
	@JsonProperty Integer minutes;
	@JsonProperty Integer quality;
	@JsonProperty Integer reviews;
	@JsonProperty Integer reviewScore;
	@JsonProperty String reviewText;

	@Override public String getLink() { return this.link; }
	@Override public Integer getMinutes() { return this.minutes; }
	@Override public String getOfferGroup() { return this.offerGroup; }
	/**
	 * Maps the raw id through Offer.Type.get, so a missing or unknown id becomes UNKNOWN rather
	 * than null.
	 */
	@Override public Offer.Type getOfferType() { return Offer.Type.get(this.offerTypeId); }
	@Override public String getPlacementId() { return this.placementId; }
	/**
	 * Whole points become a BigDecimal of scale 0, for example 150 gives 150, and null stays null.
	 */
	@Override public BigDecimal getPoints() { return this.points == null ? null : BigDecimal.valueOf(this.points); }
	@Override public String getProgramHandler() { return this.programHandler; }
	@Override public String getPromoText() { return this.promoText; }
	@Override public Integer getQuality() { return this.quality; }
	@Override public Integer getReviewScore() { return this.reviewScore; }
	@Override public String getReviewText() { return this.reviewText; }
	@Override public Integer getReviews() { return reviews; }
	@Override public void setReviewScore(Integer rating) { this.reviewScore = rating; }
	@Override public void setReviewText(String review) { this.reviewText = review; }
	@Override public void requestReward(String offerId) {
		Session session = Sdk.events().createSession(SessionType.REWARDS);
		// Joins the fields with colons; start time T, 50 points and ids p, x, o with key k give
		// "T:50:p:x:o:k". Null fields appear as the text "null".
		String rawString = session.getStartTime() + ":" + points + ":" + programId + ":" + placementId + ":" + offerId + ":" + validationKey;
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.update(rawString.getBytes(StandardCharsets.UTF_8));
		}
		catch (NoSuchAlgorithmException e) { throw new RuntimeException(e); }
		// The 20-byte SHA-1 digest encodes to 28 Base64 characters, and NO_WRAP keeps it on one
		// line.
		String signature = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP);
		// The message holds the ids and the signature but not the validation key or the start
		// time, which enter only through the hash.
		String message = programId + ":" + placementId + ":" + offerId + ":" + signature;
		session.append(RewardEvents.USER_EARNED_INCENTIVE, points, message);
		// The wallet refresh runs only after a successful upload. A failed upload triggers no
		// further action.
		session.uploadNow(new ServiceCallback<Void>() {
			@Override public void onSuccess(Void result) { Sdk.service(UserService.class).updateWallet(); }
			@Override public void onFailure(ServiceFailure failure) { }
		});
		session.close();
	}
}
