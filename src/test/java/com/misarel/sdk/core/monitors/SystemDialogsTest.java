/*
 * Drives the SDK's service calls that open system settings screens from a Robolectric activity,
 * and checks both the started intent and what the SDK reports back. The shared callback appends
 * each result to reported. The two dialog tests imitate the user's return by pausing and resuming
 * the activity, after which the SDK both reports the state and stores it in a configuration
 * property. The last test checks that the device's own power screen is offered only once the
 * package manager resolves its activity.
 */
package com.misarel.sdk.core.monitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.exceptions.SdkServiceNotAvailableException;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** The system screens the SDK opens for the overlay permission and power-save whitelisting, and what it learns. */
@RunWith(MeoAppTestRunner.class)
public class SystemDialogsTest {

	/**
	 * Collects every value the SDK passes to callback, in order. JUnit builds a new test instance
	 * for each test method, so each test sees only its own reports.
	 */
	private final List<Boolean> reported = new ArrayList<>();
	private final ServiceCallback<Boolean> callback = new ServiceCallback<Boolean>() {
		@Override
		public void invoke(Boolean reachedTarget) {
			reported.add(reachedTarget);
		}
	};

	@Test
	public void overlayPermissionScreenOpensAndTheGrantIsReported() throws Exception {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
		AppCompatActivity activity = controller.get();

		// True means the settings screen was started. The intent is then read back from the
		// activity's shadow.
		assertTrue(Sdk.service().showOverlayPermissionDialog(activity, callback));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
		// The screen is opened for this app only, through a package: data URI built from the
		// activity's package name.
		assertEquals("package:" + activity.getPackageName(), started.getDataString());
		// the user grants the permission there and comes back
		ShadowSettings.setCanDrawOverlays(true);
		// Pausing and then resuming imitates leaving for the settings screen and coming back. The
		// callback and property checks that follow depend on the SDK reading the overlay state
		// again at this point.
		controller.pause().resume();
		assertEquals(List.of(true), reported);
		assertTrue(Sdk.conf().getProperty(SdkProperties.OVERLAY_PERMISSION));
	}

	@Test
	public void batteryWhitelistScreenOpensAndARefusalIsReported() throws Exception {
		ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();

		assertTrue(Sdk.service().showPowerWhitelistDialog(controller.get(), callback));

		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
		// Nothing grants the whitelisting in this test, so after the return the SDK reports false
		// and also stores false.
		controller.pause().resume();
		assertEquals(List.of(false), reported);
		assertFalse(Sdk.conf().getProperty(SdkProperties.POWER_SAVE_WHITELIST));
	}

	@Test
	public void oemPowerScreenIsTheDevicesOwn() throws Exception {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// With checkActivities(true), starting an intent that no activity resolves fails. The test
		// therefore decides which device screens exist.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		assertFalse(Sdk.service().hasOemPowerWhitelistDialog(activity));
		// With no matching activity, showing the screen throws SdkServiceNotAvailableException
		// instead of returning false.
		assertThrows(SdkServiceNotAvailableException.class, () -> Sdk.service().showOemPowerWhitelistDialog(activity));

		ComponentName huaweiStartupManager = new ComponentName("com.huawei.systemmanager",
				"com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
		// Registering the device maker's startup manager activity is enough for both the has and
		// show calls to succeed. The started intent then targets exactly that component.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(huaweiStartupManager);
		assertTrue(Sdk.service().hasOemPowerWhitelistDialog(activity));
		assertTrue(Sdk.service().showOemPowerWhitelistDialog(activity));
		assertEquals(huaweiStartupManager, shadowOf(activity).getNextStartedActivity().getComponent());
	}
}
