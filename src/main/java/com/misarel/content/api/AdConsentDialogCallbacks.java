/*
 * Receives consent dialog outcomes; every hook defaults to doing nothing, so subclasses override
 * only what they need.
 */
package com.misarel.content.api;

public abstract class AdConsentDialogCallbacks {

	public void onFinishedConsentRequest(AdConsent consent) {
	}

	public void onFailedToLoadConsentForm(String errorDescription) {
	}

	public void onFailedToShowConsentForm(String errorDescription) {
	}
}
