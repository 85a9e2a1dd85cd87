/*
 * Describes one offer as read by the SDK and lets a caller rate it and claim its reward. The
 * nested enums turn server type ids and handler names into constants, with UNKNOWN as the
 * fallback.
 */
package com.misarel.offer.api;

import java.math.BigDecimal;
import java.util.Objects;

public interface Offer {
	
	public enum Type {
		UNKNOWN(null),
		SURVEY(1),
		VIDEO_CHANNEL(2);
		private Integer id;
		private Type(Integer id) { this.id = id; }
		/**
		 * Scans the constants in declaration order and returns the first whose id equals the
		 * argument; get(2) gives VIDEO_CHANNEL, while get(null) matches UNKNOWN's null id and
		 * get(7) falls through to UNKNOWN.
		 */
		public static Type get(Integer id) {
			for (Type t : values())
				if (Objects.equals(t.id, id))
					return t;
			return UNKNOWN;
		}
	}
	
	public enum Handler {
		UNKNOWN(null),
		APP_SURVEY("AppSurveyHandler"),
		WEB_SURVEY("WebSurveyHandler"),
		ADDAPPTR_VIDEO("AddapptrVideoHandler");
		private String name;
		private Handler(String name) { this.name = name; }
		/**
		 * Same lookup by name: get("WebSurveyHandler") gives WEB_SURVEY, and null or any unlisted
		 * name gives UNKNOWN.
		 */
		public static Handler get(String name) {
			for (Handler t : values())
				if (Objects.equals(t.name, name))
					return t;
			return UNKNOWN;
		}
	}

	String getLink();
	Integer getMinutes();
	String getOfferGroup();
	Type getOfferType();
	String getPlacementId();
	BigDecimal getPoints();
	String getProgramHandler();
	String getPromoText();
	Integer getQuality();
	Integer getReviewScore();
	String getReviewText();
	Integer getReviews();
	
	void setReviewScore(Integer rating);
	void setReviewText(String review);
	
	void requestReward(String offerId);
}
