package com.misarel.sdk.androidlib.services;

public enum NetworkState {
	UNKNOWN, NO_NETWORK, UNMETERED, METERED, ;

	public boolean isConnected() {

		// Only UNMETERED and METERED count as connected; UNKNOWN is treated as disconnected.
		return this == UNMETERED || this == METERED;
	}

	/** The value of the NetworkState property until the connectivity tracking stores one. */
	public static NetworkState getDefaultValue() {
		return UNKNOWN;
	}

}
