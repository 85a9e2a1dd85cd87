/*
 * Opens onboarding sections through OnboardingService as the settings screen would, fills them in
 * by clicking views, and checks both local configuration and what the backend received. The
 * profile test saves once, reads the profile back through UserService, and reopens the screen to
 * see the rewarded fields lose their points badges. The interests test selects four tiles with the
 * onboarding already past the tutorial, and checks that finishing keeps that status.
 */
package com.misarel.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.backend.BackendStub;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingService;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.sdk.api.Sdk;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.misarel.user.UserTestSupport;
import com.misarel.user.api.Gender;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserService;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Editing the user profile from the settings: the fields earn points, are saved with PUT /user and read back. */
@RunWith(MeoAppTestRunner.class)
public class EditUserProfileTest {

	/** Opens an onboarding section as the app's settings do. */
	private static OnboardingActivity openSection(int section) {
		// The caller activity only records the intent the service starts. That intent builds the
		// OnboardingActivity, so whatever the service put in it, such as the section, reaches the
		// screen.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		Sdk.service(OnboardingService.class).startOnboardingSection(caller, section);
		return Robolectric.buildActivity(OnboardingActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	private static OnboardingActivity openProfile() {
		OnboardingActivity profile = openSection(OnboardingService.ONBOARDING_EDIT_USER_PROFILE);
		// The province list is filled asynchronously; selecting a province before the adapter
		// exists would leave nothing to pick from.
		SdkTestSupport.waitUntil(() -> ((MaterialSpinner) profile.findViewById(R.id.province_spinner)).getAdapter() != null);
		return profile;
	}

	@Test
	public void profileIsSavedAndReadBackWithItsPoints() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.signInNewUser(backend, 0);
		OnboardingActivity profile = openProfile();
		Button save = profile.findViewById(R.id.saveProfile);

		profile.findViewById(R.id.radio_button_female).performClick();
		profile.findViewById(R.id.datePickerTextField).performClick(); // the ripple layout hands its click listener to its child
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 here is May. That matches month 5 in the Joda
		// LocalDate checked later, which counts months from 1.
		picker.getDatePicker().updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted date handling, so the field and the points label update before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
		MaterialSpinner provinces = profile.findViewById(R.id.province_spinner);
		provinces.setSelection(2 + 9); // two leading entries, then the provinces in the server's order: Utrecht
		((EditText) profile.findViewById(R.id.emailInputEditText)).setText("ana@example.com");
		// The label shows the points the newly filled fields earn together.
		assertEquals(profile.getString(R.string.sdk_save) + " (+ 400 " + profile.getString(R.string.sdk_tag_points) + ")", save.getText().toString());

		save.performClick();
		SdkTestSupport.waitUntil(profile::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		assertEquals(OnboardingStatus.EXTENDED_PROFILE, Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS));
		assertTrue(Sdk.conf().getProperty(OnboardingProperties.USER_PROFILE_COMPLETED));

		UserProfile saved = UserTestSupport.await(callback -> Sdk.service(UserService.class).downloadUserProfile(callback));
		assertEquals(Gender.FEMALE, saved.getGender());
		assertEquals(new LocalDate(1990, 5, 17), saved.getBirthDate());
		assertEquals("NL-UT", saved.getClone().getProvinceKey());
		assertEquals("ana@example.com", saved.getEmail());
		// Exactly one PUT shows that the save sent all fields in a single request.
		assertEquals(1, backend.received("PUT", "/user").size());

		// The rewarded fields offer no more points.
		OnboardingActivity again = openProfile();
		assertEquals(View.GONE, again.findViewById(R.id.genderPoints).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.emailPoints).getVisibility());
		// The reopened screen preselects the saved province by its name.
		assertEquals("Utrecht", ((MaterialSpinner) again.findViewById(R.id.province_spinner)).getSelectedItem());
	}

	@Test
	public void interestsOpenedAfterTheOnboardingEndThere() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.signInNewUser(backend, 0);
		// With the status already TUTORIAL_COMPLETED, the section is opened after the onboarding;
		// the last assertion shows that finishing it leaves the status unchanged.
		Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.TUTORIAL_COMPLETED);
		OnboardingActivity interests = openSection(OnboardingService.ONBOARDING_INTERESTS);
		RecyclerView grid = interests.findViewById(R.id.interestsGrid);
		SdkTestSupport.waitUntil(() -> grid.getAdapter() != null);
		// Exact measure specs give the grid a phone-sized box, so view holders exist for the first
		// four positions.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		for (int i = 0; i < 4; i++)
			grid.findViewHolderForAdapterPosition(i).itemView.performClick();
		interests.findViewById(R.id.onboarding_fab).performClick();

		SdkTestSupport.waitUntil(interests::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(interests).getResultCode());
		// The four taps reach the backend as the interests value 0b1111 in the first PUT.
		assertEquals(0b1111L, backend.received("PUT", "/user").get(0).json().path("interests").asLong());
		assertEquals(OnboardingStatus.TUTORIAL_COMPLETED, Sdk.conf().getProperty(OnboardingProperties.ONBOARDING_STATUS));
	}
}
