/*
 * Drives the ad SDK's consent dialog from static state on Android's main thread. The state is one
 * shared ManagedConsent, the activity and callbacks of the latest dialog request, and an
 * observable pending flag. Late init persists a default consent, creates the ManagedConsent when
 * an activity is created, and drops the stored activity when it is destroyed. A shared delegate
 * maps the SDK outcome to AdConsent, stores and logs it, and reports it to the stored callbacks.
 * The two public show methods either reuse the ManagedConsent or create it.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.taltator.addapptr.ManagedConsent;
import com.taltator.addapptr.consent.CMPGoogle;
import com.misarel.content.api.AdConsent;
import com.misarel.content.api.AdConsentDialogCallbacks;
import com.misarel.content.core.usageTracking.PartnerEvents;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleStage;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.api.Sdk;

public final class AddapptrConsentManagement
{
	//Initialization/shutdown

	private static final Logger _Log;
	static {
		// Loading the class must happen on the main thread, because the static fields below are
		// read and written without any locking.
		AndroidThreadOps._assertIsOnMain();
		_Log = Logger.newDefaultInstance().setPolicy(LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(AddapptrConsentManagement.class);
	}

	@SuppressWarnings ("ConstantConditions")
	private AddapptrConsentManagement() {
	}


	//ManagedConsent delegate

	private static ManagedConsent pendingManagedConsent;
	/**
	 * One delegate is shared by every ManagedConsent created here, so all SDK consent events
	 * update the same static fields.
	 */
	private static final ManagedConsent.ManagedConsentDelegate commonManagedConsentDelegate = new ManagedConsent.ManagedConsentDelegate()
	{
		@Override
		public void managedConsentNeedsUserInterface(final ManagedConsent sender) {
			AddapptrConsentManagement._Log.d("managedConsentNeedsUserInterface(...)");
			// Sets the flag first. If a show request has already stored an activity, the flag is
			// cleared again and the dialog opens on that activity. Otherwise the flag stays true
			// until a show method clears it.
			AddapptrConsentManagement.isConsentDialogShowPending.set(true);
			if(AddapptrConsentManagement.pendingDialogRequestActivity != null) {
				AddapptrConsentManagement.isConsentDialogShowPending.set(false);
				sender.showIfNeeded(AddapptrConsentManagement.pendingDialogRequestActivity);
			}
		}
		@Override
		public void managedConsentCMPFinished(final ManagedConsent.ManagedConsentState state) {
			AddapptrConsentManagement._Log.d("managedConsentCMPFinished()");
			final AdConsent consent;
			// Maps WITHHELD to WITHELD_CONSENT, CUSTOM to PARTIAL_CONSENT and OBTAINED to
			// FULL_CONSENT. Any other state becomes UNKNOWN_CONSENT.
			switch(state) {
				case WITHHELD:
					consent = AdConsent.WITHELD_CONSENT;
					break;
				case CUSTOM:
					consent = AdConsent.PARTIAL_CONSENT;
					break;
				case OBTAINED:
					consent = AdConsent.FULL_CONSENT;
					break;
				default:
					consent = AdConsent.UNKNOWN_CONSENT;
					break;
			}
			// Stores the result in SDK config, which onInit made persistent, then logs it. Last,
			// it is passed to the callbacks if a request stored any.
			Sdk.conf().setProperty(AdConsent.class, consent);
			PartnerEvents.ADDAPPTR_CONSENT_GIVEN.log(consent.getId(), consent.name());
			if(AddapptrConsentManagement.pendingDialogRequestCallbacks != null) {
				AddapptrConsentManagement.pendingDialogRequestCallbacks.onFinishedConsentRequest(consent);
			}
		}
		@Override
		public void managedConsentCMPFailedToShow(final ManagedConsent sender, final String error) {
			AddapptrConsentManagement._Log.d("managedConsentCMPFailedToShow(...) --> error: " + error);
			// The callbacks may be null, because the show methods accept null for them. In that
			// case failures are only logged.
			if(AddapptrConsentManagement.pendingDialogRequestCallbacks != null) {
				AddapptrConsentManagement.pendingDialogRequestCallbacks.onFailedToShowConsentForm(error);
			}
		}
		@Override
		public void managedConsentCMPFailedToLoad(final ManagedConsent sender, final String error) {
			AddapptrConsentManagement._Log.d("managedConsentCMPFailedToLoad(...) --> error: " + error);
			if(AddapptrConsentManagement.pendingDialogRequestCallbacks != null) {
				AddapptrConsentManagement.pendingDialogRequestCallbacks.onFailedToLoadConsentForm(error);
			}
		}
	};


	//Change-listeners

	private static final ChangeNotifyingProperty<Boolean> isConsentDialogShowPending = new ChangeNotifyingProperty<>(Boolean.FALSE);
	/**
	 * Read-only view of the pending flag. AddapptrConsentAnalytics logs an event each time it
	 * becomes true.
	 */
	public static final IChangeNotifyingReadableProperty<Boolean> IsConsentDialogShowPending = isConsentDialogShowPending;


	//Late-initialization

	@InvokeOnInit.Late
	private static void onInit()
	{
		//Ensures a persisted default value exists for AdConsent.
		Sdk.conf().setDefault(AdConsent.class, AdConsent.UNKNOWN_CONSENT).setPersistent(AdConsent.class);

		//Activity tracking

		LockScreenAppEnv.get().AppActivityTracker.LifecycleEvent.addCallback(ActivityLifecycleStage.CREATED, (Activity activity) -> {
			//Sets up the managed consent once the first activity is created
			if(AddapptrConsentManagement.pendingManagedConsent == null) {
				// Runs only while no ManagedConsent exists. The assignment happens inside the
				// lambda passed to modifyRuntimeConfig, so the field stays null until that lambda
				// runs.
				AddapptrIntegrator.modifyRuntimeConfig(runtimeCfg -> runtimeCfg.setConsent(
						AddapptrConsentManagement.pendingManagedConsent = new ManagedConsent(new CMPGoogle(activity), LockScreenAppEnv.getApplication(), AddapptrConsentManagement.commonManagedConsentDelegate)));
			}
		});
		// Clears the stored request only when the destroyed activity is the stored one, so a
		// request made from another activity stays in place.
		LockScreenAppEnv.get().AppActivityTracker.LifecycleEvent.addCallback(ActivityLifecycleStage.DESTROYED, (Activity activity) -> {
			//(helps avoid some leaks)
			if(activity == AddapptrConsentManagement.pendingDialogRequestActivity) {
				AddapptrConsentManagement.pendingDialogRequestActivity = null;
				AddapptrConsentManagement.pendingDialogRequestCallbacks = null;
			}
		});
	}


	//Operations

	@SuppressLint ("StaticFieldLeak")  //(cleared when the activity is destroyed)
	private static Activity pendingDialogRequestActivity;
	private static AdConsentDialogCallbacks pendingDialogRequestCallbacks;
	/**
	 * Replaces any earlier stored request with this activity and these callbacks. If a
	 * ManagedConsent exists, the SDK shows the dialog only if it is needed. Otherwise one is
	 * created, and its delegate later shows the dialog on the stored activity.
	 */
	public static void showConsentDialogIfNeeded(final Activity activity, final AdConsentDialogCallbacks callbacks)
	{
		if(activity == null) throw new NullArgumentException("activity");

		AddapptrConsentManagement.pendingDialogRequestActivity = activity;
		AddapptrConsentManagement.pendingDialogRequestCallbacks = callbacks;
		if(AddapptrConsentManagement.pendingManagedConsent != null) {
			// Clears the pending flag, since the dialog is now being requested directly.
			AddapptrConsentManagement.isConsentDialogShowPending.set(false);
			AddapptrConsentManagement.pendingManagedConsent.showIfNeeded(activity);
		}
		else {
			//No managed consent yet: creating it; its delegate shows the dialog when user interface is needed.
			AddapptrIntegrator.modifyRuntimeConfig(runtimeCfg -> runtimeCfg.setConsent(
					AddapptrConsentManagement.pendingManagedConsent = new ManagedConsent(new CMPGoogle(activity), LockScreenAppEnv.getApplication(), AddapptrConsentManagement.commonManagedConsentDelegate)));
		}
	}
	/**
	 * Same flow as showConsentDialogIfNeeded, except that an existing ManagedConsent opens the
	 * consent editor unconditionally. A newly created one still goes through showIfNeeded in the
	 * delegate.
	 */
	public static void showConsentDialog(final Activity activity, final AdConsentDialogCallbacks callbacks)
	{
		if(activity == null) throw new NullArgumentException("activity");

		AddapptrConsentManagement.pendingDialogRequestActivity = activity;
		AddapptrConsentManagement.pendingDialogRequestCallbacks = callbacks;
		if(AddapptrConsentManagement.pendingManagedConsent != null) {
			AddapptrConsentManagement.isConsentDialogShowPending.set(false);
			AddapptrConsentManagement.pendingManagedConsent.editConsent(activity);
		}
		else {
			//No managed consent yet: creating it; its delegate shows the dialog when user interface is needed.
			AddapptrIntegrator.modifyRuntimeConfig(runtimeCfg -> runtimeCfg.setConsent(
					AddapptrConsentManagement.pendingManagedConsent = new ManagedConsent(new CMPGoogle(activity), LockScreenAppEnv.getApplication(), AddapptrConsentManagement.commonManagedConsentDelegate)));
		}
	}
}
