/*
 * Checks how interests, reward events and consents map to bits of a profile. The interests helper
 * builds ServerUserAspect lists by reading a JSON array with Jackson. UserProfileImpl packs the
 * active aspects into the interests long and unpacks them back onto a fresh list. Other tests read
 * single interests and events by index and combine consent items into one integer.
 */
package com.misarel.user.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.misarel.sdk.javalib.data.ObservableWrapper;
import com.misarel.user.api.UserEvent;
import com.misarel.user.core.engine.ServerUserAspect;
import com.misarel.user.core.engine.ServerUserProfile;
import com.misarel.user.core.legacy.UserConsentItem;
import com.misarel.user.core.legacy.UserProfile;

import java.util.List;

import org.junit.Test;

/** Interests, reward events and consents are bit fields of the profile: index N is bit N-1. */
public class InterestBitsTest {

	private static List<ServerUserAspect> interests(int... indexes) throws Exception {
		StringBuilder json = new StringBuilder("[");
		for (int index : indexes)
			json.append(json.length() > 1 ? "," : "").append("{\"key\":\"k").append(index).append("\",\"typeId\":1,\"index\":").append(index).append('}');
		// List.of makes the list fixed, but its aspects stay mutable, so tests can still call
		// setActive on them.
		return List.of(new ObjectMapper().readValue(json.append(']').toString(), ServerUserAspect[].class));
	}

	@Test
	public void selectedInterestsBecomeBitsAndBack() throws Exception {
		UserProfileImpl profile = new UserProfileImpl(new ObservableWrapper<>(new ServerUserProfile()));
		List<ServerUserAspect> chosen = interests(1, 3, 64);
		// Indexes 3 and 64 are active, and index 1 is left inactive.
		chosen.get(1).setActive(true);
		chosen.get(2).setActive(true);
		profile.setInterests(chosen);
		// Index 3 is bit 2, giving 0b100, and index 64 is bit 63, the sign bit, which is
		// Long.MIN_VALUE.
		assertEquals(Long.valueOf(0b100L | Long.MIN_VALUE), profile.getData().getInterests());

		// A fresh list with every aspect inactive shows that getInterestsInto sets the flags from
		// the stored bits alone.
		List<ServerUserAspect> shown = interests(1, 3, 64);
		profile.getInterestsInto(shown);
		assertFalse(shown.get(0).isActive());
		assertTrue(shown.get(1).isActive());
		assertTrue(shown.get(2).isActive());
	}

	@Test
	public void singleInterestOnAProfileWithoutInterests() {
		// Index 2 is bit 1, so on a profile with no interests the value becomes 2 and index 1
		// reads false rather than null.
		ServerUserProfile data = new ServerUserProfile().setInterest(2, true);
		assertEquals(Boolean.FALSE, data.getInterest(1));
		assertEquals(Boolean.TRUE, data.getInterest(2));
		// Passing null leaves the interests value at 2, as asserted here.
		assertEquals(Long.valueOf(2), data.setInterest(2, null).getInterests());
	}

	@Test
	public void rewardEventsAreReadFromTheirBit() throws Exception {
		// The events number is built as 1 shifted by the event id minus one, so only
		// EMAIL_REWARD's bit is set.
		ServerUserProfile data = new ObjectMapper().readValue("{\"events\":" + (1 << (UserEvent.EMAIL_REWARD.getId() - 1)) + "}", ServerUserProfile.class);
		UserProfileImpl profile = new UserProfileImpl(new ObservableWrapper<>(data));
		assertTrue(profile.eventFired(UserEvent.EMAIL_REWARD));
		assertFalse(profile.eventFired(UserEvent.GENDER_REWARD));
	}

	@Test
	public void ageConsentAddsToTheTermsConsent() {
		UserProfile profile = new UserProfile();
		profile.applyConsentItem(UserConsentItem.TERMS_AND_CONDITIONS_CONSENT_GIVEN);
		profile.applyConsentItem(UserConsentItem.AGE_CONSENT_GIVEN);
		// The two consents together give 3, that is, two separate bits both set.
		assertEquals(Integer.valueOf(3), profile.getConsentBitField());
	}
}
