/*
 * Registers a Play Store package and its referrer service with the Robolectric package manager,
 * launches the app's main activity, and walks the onboarding through to registration. Once the
 * referrer client has read the referrer string, it is stored in configuration, and its utm_
 * parameters appear as the utmTags object of the POST /register body. Looper idles between steps
 * let posted work, such as the service bind and the dialogs, finish before the next click.
 */
package com.misarel.onboarding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.misarel.backend.BackendStub;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.meoapp.integration.MainActivity;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The install referrer the Play Store hands over: its UTM tags are kept and sent with the registration. */
@RunWith(MeoAppTestRunner.class)
public class InstallReferrerTest {

	/**
	 * Carries three utm parameters and no utm_term, which the final assertion relies on.
	 */
	private static final String REFERRER = "utm_source=news&utm_medium=banner&utm_campaign=spring";

	/** A Play Store that knows how the app was installed, as the referrer client finds it on a phone. */
	private static void installPlayStore() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.versionCode = 80837300;
		// Package, service component, intent filter and binder are registered together, so a bind
		// with the referrer action resolves to this component and receives the binder below.
		shadowOf(app.getPackageManager()).installPackage(store);
		ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
		shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
			@Override
			public Bundle c(Bundle request) {
				Bundle details = new Bundle();
				details.putString("install_referrer", REFERRER);
				details.putLong("referrer_click_timestamp_seconds", 1_700_000_000L);
				details.putLong("install_begin_timestamp_seconds", 1_700_000_100L);
				return details;
			}
		});
	}

	@Test
	public void utmTagsOfTheInstallGoWithTheRegistration() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		installPlayStore();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Idling lets the referrer client's bind and reply run, so the property check below sees
		// the stored string.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(REFERRER, Sdk.conf().getProperty(OnboardingProperties.INSTALL_REFERRER_URL));

		onboarding.findViewById(R.id.start_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Start opens a consent dialog; the test ticks both checkboxes and accepts the dialog
		// before submitting the registration.
		AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
		consent.findViewById(R.id.agreement_checkBox).performClick();
		consent.findViewById(R.id.older_checkBox).performClick();
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		onboarding.findViewById(R.id.submitButton).performClick();
		SdkTestSupport.waitUntil(() -> !backend.received("POST", "/register").isEmpty());

		// Each utm_ parameter of the referrer becomes a field of utmTags under its own name.
		JsonNode tags = backend.received("POST", "/register").get(0).json().path("utmTags");
		assertEquals("news", tags.path("utm_source").asText());
		assertEquals("banner", tags.path("utm_medium").asText());
		assertEquals("spring", tags.path("utm_campaign").asText());
		// A parameter that is absent from the referrer yields no field at all, not an empty one.
		assertEquals(true, tags.path("utm_term").isMissingNode());
	}
}
