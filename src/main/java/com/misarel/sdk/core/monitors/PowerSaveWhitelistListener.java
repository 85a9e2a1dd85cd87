package com.misarel.sdk.core.monitors;

/**
 * Follows the power-save whitelisting of the app.
 */
public interface PowerSaveWhitelistListener {

	/** What became of a whitelisting request: no dialog before API 23, shown, or none available. */
	enum PowerSaveStatus {
		LEGACY, SHOWN, DENIED
	}
}
