/*
 * Records which AudienceNetworkActivity instances currently exist by hooking the application's
 * activity lifecycle callbacks. Creation adds an activity to a static set and destruction removes
 * it. Every resume fires the public InstanceAppeared event, and closeAllInstances calls finish on
 * each activity that is still recorded. Nothing is tracked until onInit has run at late
 * initialization.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.os.Bundle;

import com.facebook.ads.AudienceNetworkActivity;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.environmentUtil.ActivityLifecycleCallbackHandler;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent;

import java.util.HashSet;

final class FbAudienceNetworkActivityTracker {
	
	private static final ActionEvent
		onInstanceAppeared =
			new ActionEvent()
				.setStaticNamespace(FbAudienceNetworkActivityTracker.class)
				.setDisplayName("InstanceAppeared");
	/**
	 * Holds the activities that have been created and not yet destroyed. It is static and shared
	 * by all callers.
	 */
	private static final HashSet<AudienceNetworkActivity> instances = new HashSet<>();
	
	/**
	 * This is the same event object as onInstanceAppeared, published under the IActionEvent type.
	 */
	public static final IActionEvent InstanceAppeared = onInstanceAppeared;
	
	private FbAudienceNetworkActivityTracker() {}
	
	public static void closeAllInstances() {
		// Iterates over a copy of the set, so a destroyed callback that removes entries cannot
		// change the collection while it is being iterated.
		for(AudienceNetworkActivity instance : IterableOps.toArrayList(instances)) {
			instance.finish();
		}
	}
	
	@InvokeOnInit.Late
	private static void onInit() {
		// The handler is type-filtered, so the callbacks below receive only
		// AudienceNetworkActivity instances.
		ActivityLifecycleCallbackHandler
			.constructNewTypeFiltered(AudienceNetworkActivity.class)
			.setParent(LockScreenAppEnv.get())
			.setDisplayName(
				ClassOps.composeDisplayNameFor(FbAudienceNetworkActivityTracker.class)+
				"'s ActivityLifecycleCallbackHandler for 'AudienceNetworkActivity'")
			.setApplication(LockScreenAppEnv.getApplication())
			.setOnActivityCreatedCallback(
				new Action2<AudienceNetworkActivity,Bundle>() {
					@Override
					public void invoke(AudienceNetworkActivity audienceNetworkActivity,Bundle savedInstanceState) {
						instances.add(audienceNetworkActivity);
					}
				})
			.setOnActivityResumedCallback(
				new Action1<AudienceNetworkActivity>() {
					@Override
					public void invoke(AudienceNetworkActivity activity) {
						// Fires on every resume, including when an activity that is already
						// recorded comes back to the foreground.
						onInstanceAppeared.invoke();
					}
				})
			.setOnActivityDestroyedCallback(
				new Action1<AudienceNetworkActivity>() {
					@Override
					public void invoke(AudienceNetworkActivity activity) {
						instances.remove(activity);
					}
				})
		.instantiate();
	}
	
}
