package com.misarel.offer.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The server's offer type ids and handler names sort offers into their kinds; anything else is UNKNOWN. */
public class OfferRulesTest {

	@Test
	public void serverIdsAndHandlerNamesMapToTheirKindsUnknownOtherwise() {
		// Only ids 1 and 2 have kinds. Any other id, and null, yield UNKNOWN.
		assertEquals(Offer.Type.SURVEY, Offer.Type.get(1));
		assertEquals(Offer.Type.VIDEO_CHANNEL, Offer.Type.get(2));
		assertEquals(Offer.Type.UNKNOWN, Offer.Type.get(3));
		assertEquals(Offer.Type.UNKNOWN, Offer.Type.get(null));
		assertEquals(Offer.Handler.WEB_SURVEY, Offer.Handler.get("WebSurveyHandler"));
		assertEquals(Offer.Handler.ADDAPPTR_VIDEO, Offer.Handler.get("AddapptrVideoHandler"));
		// Handler names match case-sensitively, so a lowercase first letter is UNKNOWN.
		assertEquals(Offer.Handler.UNKNOWN, Offer.Handler.get("webSurveyHandler"));
	}
}
