/*
 * Adapts a nullable generic service callback to the consent-dialog callbacks for the deprecated
 * overloads. A finished request becomes onSuccess with the consent value, and either a load or a
 * show failure becomes onFailure with OPERATION_FAILED and the error text; with a null callback
 * every outcome is silently dropped.
 */
package com.misarel.content.api;

import android.app.Activity;

import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;

public final class ContentServiceDefaults {
	@Deprecated
	public static void showConsentDialog(final ContentService subject, final Activity context, final ServiceCallback<AdConsent> callback) {
		// The dialog is requested whether or not a callback was given; only the notifications are
		// skipped when it is null.
		subject.showConsentDialog(context, new AdConsentDialogCallbacks() {
			@Override
			public void onFinishedConsentRequest(AdConsent consentState) {
				if (callback != null) { callback.onSuccess(consentState); }
			}

			@Override
			public void onFailedToShowConsentForm(String errorDescription) {
				if (callback != null) { callback.onFailure(new ServiceFailure(ServiceResult.OPERATION_FAILED, errorDescription)); }
			}

			@Override
			public void onFailedToLoadConsentForm(String errorDescription) {
				if (callback != null) { callback.onFailure(new ServiceFailure(ServiceResult.OPERATION_FAILED, errorDescription)); }
			}
		});
	}

	@Deprecated
	public static void showConsentDialogIfNeeded(final ContentService subject, final Activity context, final ServiceCallback<AdConsent> callback) {
		// Same mapping as showConsentDialog, but routed through the service's conditional dialog
		// entry point.
		subject.showConsentDialogIfNeeded(context, new AdConsentDialogCallbacks() {
			@Override
			public void onFinishedConsentRequest(AdConsent consentState) {
				if (callback != null) { callback.onSuccess(consentState); }
			}

			@Override
			public void onFailedToShowConsentForm(String errorDescription) {
				if (callback != null) { callback.onFailure(new ServiceFailure(ServiceResult.OPERATION_FAILED, errorDescription)); }
			}

			@Override
			public void onFailedToLoadConsentForm(String errorDescription) {
				if (callback != null) { callback.onFailure(new ServiceFailure(ServiceResult.OPERATION_FAILED, errorDescription)); }
			}
		});
	}
}
