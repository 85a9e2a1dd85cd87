/*
 * Drives the onboarding from MainActivity under Robolectric against a BackendStub: consent, phone
 * number, SMS code, interests and the lock-screen launch. Further tests cover resuming at a stored
 * status, the message shown for an unregistered SDK, registration without a phone number, and SMS
 * resending. launch, consent and enterPhoneNumber are the steps the tests chain. They share
 * backend, which each test sets before its first backend use, and main and started, which launch
 * sets and which are used to hand the onboarding result back to the launcher. The main looper runs
 * only when a test idles it, and background work is waited for with SdkTestSupport.waitUntil.
 */
package com.misarel.onboarding;

import static com.misarel.user.UserTestSupport.deliverSms;
import static com.misarel.user.UserTestSupport.sentSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.misarel.backend.BackendStub;
import com.misarel.lockscreen.core.instance.LockScreenRootLayout;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.onboarding.core.engine.views.tutorials.IntroSliderFragment;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.meoapp.integration.MainActivity;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The onboarding from the app's launcher: landing and consent, phone number, SMS, interests, lock-screen launch. */
@RunWith(MeoAppTestRunner.class)
public class OnboardingFlowTest {

	/**
	 * Null in tests that only settle the SDK; those never call enterPhoneNumber, which reads it.
	 */
	private BackendStub backend;
	private ActivityController<MainActivity> main;
	private ShadowActivity.IntentForResult started;

	/** Starts the app's launcher; a new user is sent to the onboarding. */
	private ActivityController<OnboardingActivity> launch() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The launcher starts the onboarding for a result. Its intent and request code are kept so
		// OnboardingActivity can be built from the same intent and the result delivered back
		// later.
		started = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(OnboardingActivity.class.getName(), started.intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(OnboardingActivity.class, started.intent).setup();
	}

	/** Landing page: the app's slider pages, then consent to terms and age; on to the phone number. */
	private static void consent(OnboardingActivity onboarding) {
		assertEquals(3, ((ViewPager) onboarding.findViewById(R.id.viewPager)).getAdapter().getCount());
		onboarding.findViewById(R.id.start_button).performClick();
		idle();
		AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button stays disabled until both checkboxes are ticked.
		assertTrue(!consent.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		consent.findViewById(R.id.agreement_checkBox).performClick();
		consent.findViewById(R.id.older_checkBox).performClick();
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work, such as the dialog's dismissal and the switch to the
		// phone-number page.
		idle();
	}

	/** Enters a phone number (the server's country prefix is added) and waits for the SMS page. */
	private void enterPhoneNumber(OnboardingActivity onboarding, String number, int smsCount) {
		((EditText) onboarding.findViewById(R.id.phoneNumberField)).setText(number);
		onboarding.findViewById(R.id.submitButton).performClick();
		// Done when the backend has recorded smsCount messages and the SMS page, which holds the
		// chronometer, is shown.
		SdkTestSupport.waitUntil(() -> sentSms(backend).size() == smsCount && onboarding.findViewById(R.id.chronometer) != null);
	}

	private static void idle() {
		// Queued main-thread tasks run only when the main looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newUserIsRegisteredBySmsAndReturnsOkToTheLauncher() throws Exception {
		backend = SdkTestSupport.startBackend();
		ActivityController<OnboardingActivity> controller = launch();
		OnboardingActivity onboarding = controller.get();
		consent(onboarding);
		enterPhoneNumber(onboarding, "912345678", 1);
		assertEquals("+351912345678", ((TextView) onboarding.findViewById(R.id.destPhoneNumberText)).getText().toString());
		// The register request carries the consent given in the dialog; the test expects 3 after
		// both boxes were ticked.
		assertEquals(3, backend.received("POST", "/register").get(0).json().path("consent").asInt());

		// The SMS arrives as the phone delivers it; its code confirms the registration.
		deliverSms(sentSms(backend).get(0));
		SdkTestSupport.waitUntil(() -> interests(onboarding) != null && interests(onboarding).getAdapter() != null);
		// Verification moves the stored status to BASIC_PROFILE.
		assertEquals(OnboardingStatus.BASIC_PROFILE, Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS));

		// Three interests, saved to the profile.
		RecyclerView grid = interests(onboarding);
		// Without measure and layout, the RecyclerView creates no view holders and
		// findViewHolderForAdapterPosition returns null.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		View next = onboarding.findViewById(R.id.onboarding_fab);
		for (int i = 0; i < 3; i++) {
			// Next stays disabled until three interests are chosen, which is checked before each
			// of the three clicks.
			assertTrue(!next.isEnabled());
			grid.findViewHolderForAdapterPosition(i).itemView.performClick();
		}
		next.performClick();
		SdkTestSupport.waitUntil(() -> onboarding.findViewById(R.id.launchLockScreenBtn) != null
				&& onboarding.findViewById(R.id.launchLockScreenBtn).isEnabled());
		// The test expects 0b111 after positions 0, 1 and 2 were chosen.
		assertEquals(0b111L, backend.received("PUT", "/user").get(0).json().path("interests").asLong());
		assertEquals(OnboardingStatus.TUTORIAL_STARTED, Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS));

		// Launching the lock screen asks for the overlay permission; once given, the launcher gets RESULT_OK.
		onboarding.findViewById(R.id.launchLockScreenBtn).performClick();
		// Without the overlay permission, the button opens the system settings page for it.
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(onboarding).getNextStartedActivity().getAction());
		ShadowSettings.setCanDrawOverlays(true);
		// Pause and resume make the activity check the permission again; now that it is given, the
		// activity finishes with RESULT_OK.
		controller.pause().resume();
		assertTrue(onboarding.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());

		// The launcher then starts the lock-screen tutorial: its window shows (the lock screen draws every frame,
		// so frames only run as the clock advances).
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		// Hands the result to the launcher, which starts the tutorial; the second of idle time
		// lets the overlay window be added.
		shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowWindowManagerImpl windows = Shadow.extract(main.get().getSystemService(Context.WINDOW_SERVICE));
		// The lock screen's root layout must be among the views added to the window manager.
		assertTrue(windows.getViews().stream().anyMatch(view -> view instanceof LockScreenRootLayout));
	}

	@Test
	public void launcherResumesAtTheStepOfTheStoredStatus() throws Exception {
		backend = SdkTestSupport.startBackend();
		// A stored BASIC_PROFILE status makes the launch open on the interests page.
		Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.BASIC_PROFILE);
		assertNotNull(interests(launch().get()));
		// The request code with which the launcher started the onboarding.
		assertEquals(3000, started.requestCode);

		Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.TUTORIAL_STARTED);
		assertNotNull(launch().get().findViewById(R.id.launchLockScreenBtn));
	}

	@Test
	public void unregisteredSdkStopsAtTheRegistrationFailedMessage() {
		// No backend is started, so the SDK stays unregistered.
		SdkTestSupport.settle();
		OnboardingActivity onboarding = launch().get();
		onboarding.findViewById(R.id.start_button).performClick();
		idle();
		assertEquals(onboarding.getString(com.misarel.sdk.meoapp.integration.R.string.meo_sdk_registration_failed_message), ShadowToast.getTextOfLatestToast());
		// No consent dialog opens, and the landing page stays.
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(onboarding.findViewById(R.id.start_button));
	}

	@Test
	public void introSliderShowsItsFirstPage() {
		SdkTestSupport.settle();
		OnboardingActivity onboarding = launch().get();
		// commitNow swaps the fragment synchronously, so its pager exists after idle.
		onboarding.getSupportFragmentManager().beginTransaction()
				.replace(R.id.onboarding_fragment_container, new IntroSliderFragment()).commitNow();
		idle();
		assertTrue(((ViewPager) onboarding.findViewById(R.id.viewPager)).getChildCount() > 0);
	}

	@Test
	public void withoutPhoneNumberTheAppsOwnUserIdIsRegistered() throws Exception {
		backend = SdkTestSupport.startBackend();
		OnboardingActivity onboarding = launch().get();
		consent(onboarding);
		// Submitting with an empty phone field registers without an SMS.
		onboarding.findViewById(R.id.submitButton).performClick();
		SdkTestSupport.waitUntil(() -> interests(onboarding) != null);
		// The register request carries the device's Android ID as oemId.
		assertEquals(Sdk.env().getAndroidId(), backend.received("POST", "/register").get(0).json().path("oemId").asText());
		assertTrue(sentSms(backend).isEmpty());
		assertEquals(OnboardingStatus.BASIC_PROFILE, Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS));
	}

	@Test
	public void smsIsSentAgainAndWrongCodesReturnToThePhoneNumber() throws Exception {
		backend = SdkTestSupport.startBackend();
		OnboardingActivity onboarding = launch().get();
		consent(onboarding);
		enterPhoneNumber(onboarding, "912345678", 1);

		// After 30 s the waiting text offers a new SMS.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Clicking the waiting text after 30 s requests a new SMS.
		onboarding.findViewById(R.id.pleaseWaitForAutoEntryText).performClick();
		SdkTestSupport.waitUntil(() -> sentSms(backend).size() == 2);

		// A rejected code is tried once more with the next SMS; a second rejection ends the registration.
		deliverSms("<#> Your verification code is 'abcdef'\n FA+9qCX9VSu");
		SdkTestSupport.waitUntil(() -> backend.received("PUT", "/register").size() == 1);
		// Lets the first rejection be handled before the next SMS arrives.
		SdkTestSupport.settle();
		deliverSms("abcdeg");
		SdkTestSupport.waitUntil(() -> onboarding.findViewById(R.id.errorMessage) != null
				&& onboarding.findViewById(R.id.errorMessage).getVisibility() == View.VISIBLE);
		// Both codes were sent, in the order they were delivered.
		assertEquals("abcdef", backend.received("PUT", "/register").get(0).json().path("verificationCode").asText());
		assertEquals("abcdeg", backend.received("PUT", "/register").get(1).json().path("verificationCode").asText());
		assertEquals(onboarding.getString(R.string.sdk_error_no_auth),
				((TextView) onboarding.findViewById(R.id.errorMessage)).getText().toString());
	}

	@Test
	public void smsIsOfferedAgainAfterLeavingTheAppDuringTheWait() throws Exception {
		backend = SdkTestSupport.startBackend();
		ActivityController<OnboardingActivity> controller = launch();
		OnboardingActivity onboarding = controller.get();
		consent(onboarding);
		enterPhoneNumber(onboarding, "912345678", 1);

		// The user leaves the app after 10 s, e.g. to read the SMS, and comes back;
		// a new SMS is still offered 30 s after the page opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Pause, stop, restart and resume, as when leaving the app and coming back.
		controller.pause().stop().restart().resume();
		// 10 s plus 20 s makes the 30 s after which a new SMS is offered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		onboarding.findViewById(R.id.pleaseWaitForAutoEntryText).performClick();
		SdkTestSupport.waitUntil(() -> sentSms(backend).size() == 2);
	}

	private static RecyclerView interests(OnboardingActivity onboarding) {
		// Null while the interests page is not shown.
		return onboarding.findViewById(R.id.interestsGrid);
	}
}
