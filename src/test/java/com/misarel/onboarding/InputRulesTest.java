/*
 * Checks two static form rules. The e-mail check accepts dotted domains and rejects a bare host or
 * a space. InterestsValidation.evaluate counts the active entries of a list of interests.
 */
package com.misarel.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.misarel.onboarding.core.engine.utils.InterestsValidation;
import com.misarel.onboarding.core.engine.views.userProfileForm.EditUserProfileFragment;
import com.misarel.user.api.Interest;
import com.misarel.user.core.engine.ServerUserAspect;

import java.util.List;

import org.junit.Test;

/** The profile forms' input rules: e-mail address and number of interests. */
public class InputRulesTest {

	@Test
	public void emailAndInterestRules() throws Exception {
		// A hyphen and digit in the local part and a hyphenated multi-level domain are accepted. A
		// domain without a dot, or a space in the local part, is rejected.
		assertTrue(EditUserProfileFragment.looksLikeValidEmail("ana.lopes-1@example.com"));
		assertTrue(EditUserProfileFragment.looksLikeValidEmail("Ana.Lopes@mail.my-shop.co.uk"));
		assertFalse(EditUserProfileFragment.looksLikeValidEmail("ana@example"));
		assertFalse(EditUserProfileFragment.looksLikeValidEmail("ana lopes@example.com"));

		// Jackson builds ServerUserAspect objects from JSON holding only an index, and they are
		// used as Interest. All start inactive until setActive is called.
		List<Interest> interests = List.of(new ObjectMapper().readValue("[{\"index\":1},{\"index\":2},{\"index\":3}]", ServerUserAspect[].class));
		interests.get(0).setActive(true);
		interests.get(2).setActive(true);
		// Two active interests give TOO_FEW; activating the middle one makes three and gives OK.
		assertEquals(InterestsValidation.Result.TOO_FEW, InterestsValidation.evaluate(interests));
		interests.get(1).setActive(true);
		assertEquals(InterestsValidation.Result.OK, InterestsValidation.evaluate(interests));
	}
}
