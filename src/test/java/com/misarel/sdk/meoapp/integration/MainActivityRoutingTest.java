/*
 * Starts MainActivity under different onboarding states and checks where it sends the user. A new
 * user, or one with a partial onboarding status, gets OnboardingActivity started for a result,
 * with the section to resume in the intent. A cancelled onboarding result makes MainActivity
 * finish. A registered user is sent straight to TabContainerActivity, and MainActivity finishes.
 */
package com.misarel.sdk.meoapp.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.onboarding.core.engine.OnboardingActivity;
import com.misarel.sdk.api.Sdk;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

@RunWith(MeoAppTestRunner.class)
public class MainActivityRoutingTest {

	@Test
	public void newUserIsSentToOnboarding() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(OnboardingActivity.class.getName(), started.intent.getComponent().getClassName());
		// The test pins request code 3000. It also checks that MainActivity stays open while
		// onboarding runs, so that it can still receive the result.
		assertEquals(3000, started.requestCode);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void cancelledOnboardingClosesTheApp() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ShadowActivity.IntentForResult onboarding = shadowOf(activity).getNextStartedActivityForResult();
		// RESULT_CANCELED is fed back with the intent the activity itself started, so it reaches
		// MainActivity's result handling.
		shadowOf(activity).receiveResult(onboarding.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onboardingResumesWhereTheUserLeftIt() {
		// The status is set before the activity is built, so that setup already sees it.
		Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.BASIC_PROFILE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(OnboardingActivity.class.getName(), started.intent.getComponent().getClassName());
		// BASIC_PROFILE leads to section 2 in the ONBOARDING_SECTION extra. A result of -1 would
		// mean the extra was missing.
		assertEquals(2, started.intent.getIntExtra("ONBOARDING_SECTION", -1));
	}

	@Test
	public void registeredUserGoesHome() {
		Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.REGISTERED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(TabContainerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
