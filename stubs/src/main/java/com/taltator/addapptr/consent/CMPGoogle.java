// Stand-in for the AATKit ad SDK (not served anywhere): the consent form. It shows nothing; it answers
// with the choice a test or the start command set (setAnswer), or fails to load when none is set.
package com.taltator.addapptr.consent;

import android.app.Activity;

import com.taltator.addapptr.ManagedConsent;

public class CMPGoogle {
	private static ManagedConsent.ManagedConsentState answer;

	public CMPGoogle(Activity activity) {
	}

	/** The choice the user makes on the form from now on; null: the form can't be loaded. */
	public static void setAnswer(ManagedConsent.ManagedConsentState choice) {
		answer = choice;
	}

	public ManagedConsent.ManagedConsentState getAnswer() {
		return answer;
	}
}
