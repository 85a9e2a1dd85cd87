// Stand-in for the AATKit ad SDK (not served anywhere): consent management. The user's choice is kept in
// the app's preferences; the form is the stand-in CMPGoogle.
package com.taltator.addapptr;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taltator.addapptr.consent.CMPGoogle;

public class ManagedConsent {
	public enum ManagedConsentState {
		UNKNOWN,
		WITHHELD,
		CUSTOM,
		OBTAINED
	}

	public interface ManagedConsentDelegate {
		void managedConsentNeedsUserInterface(ManagedConsent managedConsent);

		void managedConsentCMPFinished(ManagedConsentState state);

		void managedConsentCMPFailedToLoad(ManagedConsent managedConsent, String error);

		void managedConsentCMPFailedToShow(ManagedConsent managedConsent, String error);
	}

	private static final String KEY = "state";

	private final CMPGoogle cmp;
	private final SharedPreferences store;
	private final ManagedConsentDelegate delegate;

	public ManagedConsent(CMPGoogle cmp, Application application, ManagedConsentDelegate delegate) {
		this.cmp = cmp;
		this.store = application.getSharedPreferences("aatkit_consent", 0);
		this.delegate = delegate;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!store.contains(KEY))
				delegate.managedConsentNeedsUserInterface(this);
		});
	}

	public void showIfNeeded(Activity activity) {
		if (!store.contains(KEY))
			show();
	}

	public void editConsent(Activity activity) {
		show();
	}

	/**
	 * Ignores the activity and shows nothing: the answer set on CMPGoogle is stored and reported
	 * at once, whereas AATKit presents its consent form in the given activity.
	 */
	private void show() {
		final ManagedConsentState choice = cmp.getAnswer();
		if (choice == null) {
			delegate.managedConsentCMPFailedToLoad(this, "The consent form could not be loaded.");
			return;
		}
		store.edit().putString(KEY, choice.name()).apply();
		delegate.managedConsentCMPFinished(choice);
	}
}
