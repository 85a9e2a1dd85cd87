package com.misarel.onboarding.core.engine;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.mx.java.apm.ApmTag;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingService;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.models.OnboardingConfig;
import com.misarel.onboarding.core.engine.models.OnboardingFormSegment;
import com.misarel.onboarding.core.engine.utils.ErrorValidation;
import com.misarel.onboarding.core.engine.utils.InstallReferrerRetriever;
import com.misarel.onboarding.core.engine.views.smsVerification.ReceiveSmsFragment;
import com.misarel.onboarding.core.engine.views.smsVerification.SendSmsFragment;
import com.misarel.onboarding.core.services.OnboardingConfigurationImpl;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.util.AndroidServiceCallback;
import com.misarel.sdk.api.util.ApmAppActivity;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceHandle;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.user.api.OnboardingTask;
import com.misarel.user.api.OnboardingTaskType;
import com.misarel.user.api.UserConsent;
import com.misarel.user.api.UserConsentType;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserProperties;
import com.misarel.user.api.UserRegistrationRequest;
import com.misarel.user.api.UserService;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Host of the onboarding: shows the {@link OnboardingFormSegment} pages in their order, from the
 * section or status it was started with, registers the user (phone number with SMS code, or the
 * app's own user id), and returns RESULT_OK once the lock screen may be launched (RESULT_CANCELED
 * when the user leaves).
 */
public class OnboardingActivity extends ApmAppActivity {

	private static final String EXTRA_SECTION = "ONBOARDING_SECTION";
	private static final String EXTRA_EXIT_APP = "EXIT_APP";
	private static final String STATE_SEGMENT = "OnboardingActivity.segment";

	/** The pages shown so far, the current one on top. */
	private final Deque<OnboardingFormSegment> shownSegments = new ArrayDeque<>();
	/**
	 * The app's own user id from the intent; registered when the phone entry is left empty.
	 */
	private UserId userId;
	/**
	 * The id of the latest registerUser call; resendSms registers it again.
	 */
	private UserId userRegistrationId;
	/**
	 * The running registration, or null; registerUser terminates any previous one first, so at
	 * most one runs.
	 */
	private ServiceHandle<String> registration;
	/**
	 * Cached; cleared after a successful registration so the next read fetches the new profile.
	 */
	private UserProfileClone userProfileClone;
	private List<OnboardingTask> onboardingTasks;
	private InstallReferrerRetriever installReferrerRetriever;
	/**
	 * When set, leaving the onboarding by back closes the whole task, not only this activity.
	 */
	private boolean exitApp;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding);

		String id = getIntent().getStringExtra(UserProperties.USER_ID.getCanonicalName());
		userId = new UserId(id);
		exitApp = getIntent().getBooleanExtra(EXTRA_EXIT_APP, false);

		// After recreation only the top page is restored and the FragmentManager restores its
		// fragment, so showSegment is skipped; the history below is gone, so back leaves the
		// activity.
		if (savedInstanceState != null) {
			shownSegments.push((OnboardingFormSegment) savedInstanceState.getSerializable(STATE_SEGMENT));
			return;
		}
		OnboardingFormSegment first = firstSegment();
		// The install referrer is fetched only when starting at the landing page; onDestroy ends
		// the connection.
		if (first == OnboardingFormSegment.LANDING_PAGE)
			installReferrerRetriever = new InstallReferrerRetriever(this, getTopSpan());
		showSegment(first);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the top page is saved.
		outState.putSerializable(STATE_SEGMENT, shownSegments.peek());
	}

	@Override
	protected void onDestroy() {
		if (installReferrerRetriever != null)
			installReferrerRetriever.endConnection();
		super.onDestroy();
	}

	/** The page to start with: the requested section, else the page of the given status. */
	private OnboardingFormSegment firstSegment() {
		// A section not listed here falls through to the onboarding status.
		switch (getIntent().getIntExtra(EXTRA_SECTION, OnboardingService.ONBOARDING_ACTIVITY)) {
			case OnboardingService.ONBOARDING_INTERESTS:
				return OnboardingFormSegment.TOPICS_OF_INTEREST;
			case OnboardingService.ONBOARDING_EDIT_USER_PROFILE:
				return OnboardingFormSegment.EDIT_USER_PROFILE;
			case OnboardingService.ONBOARDING_SMS_REGISTRATION:
				return OnboardingFormSegment.SEND_SMS;
			case OnboardingService.ONBOARDING_LAUNCH_LS:
				return OnboardingFormSegment.LAUNCH_LOCK_SCREEN;
		}
		// A missing status is null and leads to the first page of the sequence.
		OnboardingStatus status = (OnboardingStatus) getIntent().getSerializableExtra(OnboardingStatus.class.getCanonicalName());
		if (status == OnboardingStatus.BASIC_PROFILE)
			return OnboardingFormSegment.TOPICS_OF_INTEREST;
		if (status == OnboardingStatus.TUTORIAL_STARTED)
			return OnboardingFormSegment.LAUNCH_LOCK_SCREEN;
		return OnboardingFormSegment.getFirstInSequence();
	}

	private void showSegment(OnboardingFormSegment segment) {
		// Pushed before the commit, so a fragment created during commitNow already sees itself as
		// the current page.
		shownSegments.push(segment);
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(OnboardingConfig.UiTransition.STANDARD_ENTRY_ANIM, OnboardingConfig.UiTransition.STANDARD_EXIT_ANIM)
				.replace(R.id.onboarding_fragment_container, segment.CorrespondingFragmentClass, null)
				.commitNow();
	}

	private Fragment currentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.onboarding_fragment_container);
	}

	public OnboardingConfigurationImpl getOnboardingConfigurations() {
		return OnboardingModule.get().configuration;
	}

	/**
	 * @return true when the SDK is registered; otherwise shows the configured registration-failed
	 * message and returns false.
	 */
	public boolean reportFailedSdkInitialization() {
		if (MisarelSdkDefaults.getMisarelSdk().isRegistered())
			return true;
		MisarelSdkDefaults.getEnvironment().toast(getOnboardingConfigurations().getSdkRegistrationFailedMessage(), Toast.LENGTH_LONG);
		return false;
	}

	/**
	 * Moves on to the page after the current one, while the onboarding is not done yet (a page opened
	 * later, e.g. from the settings, ends there); leaving the phone entry empty registers the app's own
	 * user id.
	 */
	public void selectNextFormFragment() {
		// Never null: onCreate always leaves one page on the stack.
		OnboardingFormSegment current = shownSegments.peek();
		// No page change here: the registration callbacks show the next page themselves.
		if (current == OnboardingFormSegment.SEND_SMS && registration == null) {
			registerUser(userId);
			return;
		}
		// A page opened after the onboarding was done ends the activity instead of moving on.
		if (current.isLastInSequence() || isOnboardingDone()) {
			leaveAppImmediately();
			return;
		}
		showSegment(current.getNextInSequence());
	}

	/** The statuses with which the launcher goes to the home screen. */
	private static boolean isOnboardingDone() {
		switch (Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS)) {
			case REGISTERED:
			case EXTENDED_PROFILE:
			case TUTORIAL_COMPLETED:
			case FINISHED:
				return true;
			default:
				return false;
		}
	}

	public UserProfileClone getUserProfileClone() {
		if (userProfileClone == null)
			userProfileClone = Sdk.service(UserService.class).getUserProfile().getClone();
		return userProfileClone;
	}

	/** Ends the onboarding as done. */
	public void leaveAppImmediately() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		OnboardingFormSegment current = shownSegments.peek();
		// Needs a page below the current one; after recreation the stack holds only one.
		if (current.canGoBack() && shownSegments.size() > 1) {
			// Leaving the code page abandons the registration, so its callbacks no longer switch
			// pages.
			if (current == OnboardingFormSegment.RECEIVE_SMS && registration != null) {
				registration.terminate();
				registration = null;
			}
			// Pop the current page, then pop the previous one and show it, which pushes it again:
			// [A, B] becomes [A].
			shownSegments.pop();
			showSegment(shownSegments.pop());
			return;
		}
		// At the first page, or on one that cannot go back, the onboarding is cancelled.
		setResult(RESULT_CANCELED);
		if (exitApp)
			finishAffinity();
		else
			finish();
	}

	/** Registers USERID: a phone number waits for the SMS code on the next page. */
	public void registerUser(UserId userId) {
		if (registration != null)
			registration.terminate();
		userRegistrationId = userId;
		UserConsentType givenConsent = Sdk.conf().getProperty(OnboardingProperties.PENDING_USER_CONSENT_CHANGE);
		UserConsent consent = new UserConsent();
		// With a pending consent choice, terms consent and that choice are both set; otherwise the
		// request carries an empty consent.
		if (givenConsent != null)
			consent.setConsent(UserConsentType.TERMS_AND_CONDITIONS_CONSENT_GIVEN).setConsent(givenConsent);
		addTagToSpan(ApmTag.MESSAGE, "Register user");

		registration = Sdk.service(UserService.class).registerUser(new UserRegistrationRequest(getLifecycle(), getTopSpan(),
				userId, Sdk.conf().getProperty(OnboardingProperties.UTM_TAGS), consent) {
			@Override
			public void onProgress(State state, String message) {
				// A resend keeps the code page already shown instead of pushing it again.
				if (state == State.WAITING_SMS && shownSegments.peek() != OnboardingFormSegment.RECEIVE_SMS)
					showSegment(OnboardingFormSegment.RECEIVE_SMS);
				// A received code is filled in only while the code page is showing.
				if (state == State.CONFIRMING && message != null && currentFragment() instanceof ReceiveSmsFragment)
					((ReceiveSmsFragment) currentFragment()).autoFillVerificationCode(message);
			}

			@Override
			public void onSuccess(UserProfile userProfile) {
				registration = null;
				userProfileClone = null;
				Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.BASIC_PROFILE);
				// The following page is pushed on whatever is shown, also when no code page was
				// needed.
				showSegment(OnboardingFormSegment.RECEIVE_SMS.getNextInSequence());
			}

			@Override
			public void onFailure(ServiceFailure failure) {
				registration = null;
				String message = ErrorValidation.getErrorMessage(failure.getError().getId());
				// From the code page, back to the page below it, as onBackPressed does.
				if (shownSegments.peek() == OnboardingFormSegment.RECEIVE_SMS) {
					shownSegments.pop();
					showSegment(shownSegments.pop());
				}
				((SendSmsFragment) currentFragment()).setErrorMessage(message);
			}
		});
	}

	/** Asks for a new SMS: registers the same phone number again. */
	public void resendSms() {
		// Null when no registration was started yet.
		registerUser(userRegistrationId);
	}

	/** The SMS code the user typed, for the registration waiting for it. */
	public void manuallySendSmsCode(String code) {
		// A code typed with no registration running is dropped.
		if (registration != null)
			registration.send(code);
	}

	public UserId getUserRegistrationId() {
		return userRegistrationId;
	}

	/** Downloads the overlay and autostart tasks for this device; they are kept for getOnboardingTasks. */
	public void fetchOnoardingTasks(AndroidServiceCallback<List<OnboardingTask>> callback) {
		Sdk.service(UserService.class).downloadOnboardingTasks(new LifecycleServiceCallback<List<OnboardingTask>>(getLifecycle()) {
			@Override
			public void onSuccess(List<OnboardingTask> tasks) {
				// Stored before the callback runs, so the callback can already read
				// getOnboardingTasks; null until a success.
				onboardingTasks = tasks;
				callback.onSuccess(tasks);
			}

			@Override
			public void onFailure(ServiceFailure failure) {
				callback.onFailure(failure);
			}
		}, OnboardingTaskType.OVERLAY, OnboardingTaskType.AUTOSTART);
	}

	public List<OnboardingTask> getOnboardingTasks() {
		return onboardingTasks;
	}

	/** Launches the lock screen: once the app may draw over other apps, the onboarding is done. */
	public void handleOverlayDrawPermissionRequest() {
		// Permission already granted: no dialog, the onboarding ends at once.
		if (Sdk.service(LockScreenService.class).isOverlayDrawPermissionGranted()) {
			leaveAppImmediately();
			return;
		}
		try {
			MisarelSdkDefaults.getMisarelSdk().showOverlayPermissionDialog(this, new LifecycleServiceCallback<Boolean>(getLifecycle()) {
				@Override
				public void invoke(Boolean granted) {
					// Denial, or a null result, keeps the user on this page.
					if (Boolean.TRUE.equals(granted))
						leaveAppImmediately();
				}
			});
		} catch (SdkServiceNotAvailableException e) {
			// Without a permission screen the onboarding still ends as done; the reason goes to
			// the span.
			addTagToSpan(ApmTag.MESSAGE, "No overlay permission screen: " + e.getMessage());
			leaveAppImmediately();
		}
	}
}
