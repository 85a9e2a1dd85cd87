/*
 * Plain JUnit checks, without Robolectric, cover UserId's string form and constructor checks and
 * the onboarding's mobile-number check.
 */
package com.misarel.user.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.misarel.onboarding.core.engine.models.UserIdBuilder;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;

import org.junit.Test;

/** Phone-number and user-id rules: the string form the onboarding passes between screens, and the number check. */
public class UserIdTest {

	@Test
	public void stringFormRoundTripsPhoneNumberAndCountry() {
		UserId phone = new UserId("+31612345678/NL");
		assertTrue(phone.isPhoneNumber());
		assertEquals("+31612345678", phone.getId());
		assertEquals("+31612345678/NL", phone.toString());
		// compareTo gives 0 for the reparsed id, so the number/country string form loses nothing.
		assertEquals(0, new UserId(phone.toString()).compareTo(phone));

		UserId oem = new UserId("partner-user-7");
		assertFalse(oem.isPhoneNumber());
		assertEquals("partner-user-7", oem.toString());
		// The same id without a country compares as -1 against the id with one.
		assertEquals(-1, oem.compareTo(new UserId("partner-user-7/NL")));
	}

	@Test
	public void malformedIdsAreRejected() {
		// A phone number without '+', an OEM id containing '+', and a country part of "NLD1" each
		// throw SdkRuntimeException.
		assertThrows(SdkRuntimeException.class, () -> new UserId(UserId.Type.PHONE_NUMBER, "0612345678"));
		assertThrows(SdkRuntimeException.class, () -> new UserId(UserId.Type.OEM_ID, "a+b"));
		assertThrows(SdkRuntimeException.class, () -> new UserId("+31612345678/NLD1"));
	}

	@Test
	public void mobileNumbersAreCheckedPerCountry() {
		// The first argument is the prefix the number is checked against. Under +316 the short
		// +3161234 fails, and under +351 both +3518… and a number without '+' fail.
		assertTrue(UserIdBuilder.isValidMobile("+316", "+31612345678"));
		assertFalse(UserIdBuilder.isValidMobile("+316", "+3161234"));
		assertTrue(UserIdBuilder.isValidMobile("+351", "+351912345678"));
		assertFalse(UserIdBuilder.isValidMobile("+351", "+351812345678"));
		assertFalse(UserIdBuilder.isValidMobile("+351", "351912345678"));
		// An entry naming country and server is taken as it is.
		assertTrue(UserIdBuilder.isValidMobile("+351", "0612/NL#2"));
	}
}
