package com.misarel.sdk.androidlib.services;

public enum NetworkState {
	UNKNOWN, NO_NETWORK, UNMETERED, METERED, ;

	public boolean isConnected() {

		// Only UNMETERED and METERED count as connected; UNKNOWN is treated as disconnected.
		return this == UNMETERED || this == METERED;
	}

}
