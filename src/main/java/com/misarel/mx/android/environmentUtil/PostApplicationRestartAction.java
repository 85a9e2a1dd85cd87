/*
 * Provides one-shot actions that run against the application context, given any Context. invoke
 * resolves the application context and passes it, together with a ContextExtensionsSecondaryImpl
 * wrapper around it, to onInvoked. The constructor is private, so only the static factories here
 * create instances. Each factory captures an Intent and then starts an activity, sends a global or
 * local broadcast right away, or schedules an activity or broadcast through the alarm manager
 * about 100 ms later.
 */
package com.misarel.mx.android.environmentUtil;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.misarel.mx.java.elements.primitive.Action1;

public abstract class PostApplicationRestartAction implements Action1<Context> {
	/* === Interface: === */
	@Override
	public final void invoke(Context invokingContext) {
		// Always works from the application context, whichever component calls invoke, so the
		// launch or broadcast does not depend on the caller's lifetime.
		Context appContext = invokingContext.getApplicationContext();
		onInvoked(appContext, new ContextExtensionsSecondaryImpl(appContext));
	} // invoke(...)
	/* ================== */
	
	/* --- Events: --- */
	protected abstract void onInvoked(Context applicationContext, ContextExtensions applicationContextExt);
	/* --------------- */
	
	/* === Statics/Utils: === */
	public static PostApplicationRestartAction newActivityLaunch(final Intent byThisIntentActivityToStart) {
		// The copy with FLAG_ACTIVITY_NEW_TASK is made once, when the factory is called, so later
		// changes to the caller's Intent do not reach the launch. The flag is needed because the
		// activity is started from the application context, not from an activity.
		final Intent finalLaunchIntent = toFinalLaunchIntent(byThisIntentActivityToStart);
		
		return new PostApplicationRestartAction() {
			@Override
			protected void onInvoked(Context applicationContext, ContextExtensions applicationContextExt) {
				applicationContext.startActivity(finalLaunchIntent);
			} // onInvoked(...)
		};
	} // newActivityLaunch(...)
	
	public static PostApplicationRestartAction newGlobalBroadcast(final Intent byThisIntentBroadcast) {
		return new PostApplicationRestartAction() {
			@Override
			protected void onInvoked(Context applicationContext, ContextExtensions applicationContextExt) {
				applicationContextExt.sendBroadcastGlobal(byThisIntentBroadcast);
			} // onInvoked(...)
		};
	} // newGlobalBroadcast(...)
	
	public static PostApplicationRestartAction newLocalBroadcast(final Intent byThisIntentBroadcast) {
		return new PostApplicationRestartAction() {
			@Override
			protected void onInvoked(Context applicationContext, ContextExtensions applicationContextExt) {
				applicationContextExt.sendBroadcastLocal(byThisIntentBroadcast);
			} // onInvoked(...)
		};
	} // newLocalBroadcast(...)
	
	public static PostApplicationRestartAction newPendingActivityLaunch(final Intent byThisIntentActivityToStart) {
		// The copy is taken now, as in newActivityLaunch. The PendingIntent itself is only created
		// when the action is invoked.
		final Intent finalLaunchIntent = toFinalLaunchIntent(byThisIntentActivityToStart);
		
		return new PostApplicationRestartAction() {
			@Override
			protected void onInvoked(Context applicationContext, ContextExtensions applicationContextExt) {
				// The alarm uses RTC wall-clock time, which does not wake the device. For example,
				// invoking at time T fires about T+100 ms. Request code 0 with FLAG_ONE_SHOT gives
				// a pending intent that can be sent once, and FLAG_IMMUTABLE keeps its intent from
				// being changed.
				applicationContextExt.getAlarmManagerExt().setExactCompat(
						AlarmManager.RTC,
						System.currentTimeMillis() + 100,
						PendingIntent.getActivity(applicationContext, 0, finalLaunchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
			} // onInvoked(...)
		};
	} // newPendingActivityLaunch(...)
	
	public static PostApplicationRestartAction newPendingBroadcast(final Intent byThisIntentBroadcast) {
		return new PostApplicationRestartAction() {
			@Override
			protected void onInvoked(Context applicationContext, ContextExtensions applicationContextExt) {
				// Unlike the activity factories, the broadcast Intent is passed as given: it is
				// not copied and no task flag is added.
				applicationContextExt.getAlarmManagerExt().setExactCompat(
						AlarmManager.RTC,
						System.currentTimeMillis() + 100,
						PendingIntent.getBroadcast(applicationContext, 0, byThisIntentBroadcast, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
			} // onInvoked(...)
		};
	} // newPendingBroadcast(...)
	
	private static Intent toFinalLaunchIntent(Intent byThisIntentActivityToStart) {
		Intent finalLaunchIntent = new Intent(byThisIntentActivityToStart);
		finalLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return finalLaunchIntent;
	} // toFinalLaunchIntent(...)
	
	/**
	 * Private, so the anonymous subclasses created by the factories are the only instances.
	 */
	private PostApplicationRestartAction() {
	} // ctor
	/* ====================== */
} // class
