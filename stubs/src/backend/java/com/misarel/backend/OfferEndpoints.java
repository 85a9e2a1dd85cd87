package com.misarel.backend;

/** Backend stand-in: offers, survey review and reward events. */
final class OfferEndpoints {

	private OfferEndpoints() {
	}

	static void register(BackendStub backend) {
	}
}
