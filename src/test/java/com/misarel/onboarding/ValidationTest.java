/*
 * Checks BirthdateValidation's age thresholds around birthdates computed from today, including how
 * a consent flag and a pending consent property change the outcome. It also checks the string
 * resource ErrorValidation returns for each ServiceResult id.
 */
package com.misarel.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.core.R;
import com.misarel.onboarding.core.engine.utils.BirthdateValidation;
import com.misarel.onboarding.core.engine.utils.ErrorValidation;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.user.api.UserConsentType;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The onboarding's age rules and the message shown for each failure. */
@RunWith(MeoAppTestRunner.class)
public class ValidationTest {

	@Test
	public void ageRules() {
		LocalDate today = new LocalDate();
		// One day short of 13 years is too young. Exactly 13 years passes that limit, but without
		// consent it yields AGE_CONSENT_REQUIRED.
		assertEquals(BirthdateValidation.Result.BELOW_MIN_REQ_AGE, BirthdateValidation.evaluate(today.minusYears(13).plusDays(1), false));
		assertTrue(BirthdateValidation.Result.BELOW_MIN_REQ_AGE.getFeedbackText().contains("13"));
		assertEquals(BirthdateValidation.Result.AGE_CONSENT_REQUIRED, BirthdateValidation.evaluate(today.minusYears(13), false));
		// At 15 the consent flag makes the birthdate acceptable; at 16 no consent is needed.
		assertEquals(BirthdateValidation.Result.OK, BirthdateValidation.evaluate(today.minusYears(15), true));
		assertEquals(BirthdateValidation.Result.OK, BirthdateValidation.evaluate(today.minusYears(16), false));
		// A pending AGE_CONSENT_GIVEN change counts like the flag, so a 14-year-old passes with
		// false. It is set last so the earlier checks run without it.
		Sdk.conf().setProperty(OnboardingProperties.PENDING_USER_CONSENT_CHANGE, UserConsentType.AGE_CONSENT_GIVEN);
		assertEquals(BirthdateValidation.Result.OK, BirthdateValidation.evaluate(today.minusYears(14), false));
	}

	@Test
	public void failuresAreShownWithTheirMessage() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		assertEquals(context.getString(R.string.sdk_error_no_network), ErrorValidation.getErrorMessage(ServiceResult.NO_NETWORK.getId()));
		assertEquals(context.getString(R.string.sdk_error_no_auth), ErrorValidation.getErrorMessage(ServiceResult.NO_AUTHORIZATION.getId()));
		assertEquals(context.getString(R.string.sdk_error_server), ErrorValidation.getErrorMessage(ServiceResult.SERVER_ERROR.getId()));
		// TIMEOUT and 99, an id with no match, both fall back to the generic message.
		assertEquals(context.getString(R.string.sdk_error_something_went_wrong), ErrorValidation.getErrorMessage(ServiceResult.TIMEOUT.getId()));
		assertEquals(context.getString(R.string.sdk_error_something_went_wrong), ErrorValidation.getErrorMessage(99));
	}
}
