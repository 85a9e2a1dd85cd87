/*
 * Lists ad consent states, each paired with a fixed integer id.
 */
package com.misarel.content.api;

public enum AdConsent {
	UNKNOWN_CONSENT(0),
	FULL_CONSENT(1),
	WITHELD_CONSENT(2),
	PARTIAL_CONSENT(3);


	int id;

	AdConsent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
