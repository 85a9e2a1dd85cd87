/*
 * Declares the content service: reading the current ad consent, showing the consent dialog either
 * unconditionally or only when the implementation judges it needed, and exposing a test activity
 * class. The deprecated overloads take a nullable generic service callback and forward to static
 * helpers that adapt it onto the dialog-callback form.
 */
package com.misarel.content.api;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.init.SdkService;

@SdkService
public interface ContentService extends SdkPublicService {
	public AdConsent getConsentStatus();

	public void showConsentDialogIfNeeded(Activity context, AdConsentDialogCallbacks callbacks);

	public void showConsentDialog(Activity context, AdConsentDialogCallbacks callbacks);

	public Class<? extends Activity> getTestActivityClass();

	@Deprecated
	public default void showConsentDialog(Activity context, @Nullable ServiceCallback<AdConsent> callback) {
		ContentServiceDefaults.showConsentDialog(this, context, callback);
	}

	@Deprecated
	public default void showConsentDialogIfNeeded(Activity context, @Nullable ServiceCallback<AdConsent> callback) {
		ContentServiceDefaults.showConsentDialogIfNeeded(this, context, callback);
	}
}
