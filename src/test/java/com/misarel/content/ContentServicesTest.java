/*
 * Exercises the content module's services under Robolectric through the public ContentService, the
 * content configuration and the permission manager. Posted work runs only when idle() drains the
 * main looper, so each step that posts is followed by it. The consent test presets the answer
 * through CMPGoogle.setAnswer, and the link test checks the built-in browser type and an app-added
 * adapter. The connectivity test feeds the shadow ConnectivityManager. The permission tests start
 * PermissionRequestActivity from the intent the manager starts and answer its system request by
 * hand.
 */
package com.misarel.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.misarel.content.api.ActionLinkTypeAdapter;
import com.misarel.content.api.AdConsent;
import com.misarel.content.api.AdConsentDialogCallbacks;
import com.misarel.content.api.ContentService;
import com.misarel.content.api.IActionLink;
import com.misarel.content.api.IActionLinkInterpreter;
import com.misarel.content.core.ContentConfigurationImpl;
import com.misarel.content.core.MisarelContentEnv;
import com.misarel.content.core.appUtil.NetworkState;
import com.misarel.content.core.permissionUtil.MisarelAppPermissionInfo;
import com.misarel.content.core.permissionUtil.PermissionRequestActivity;
import com.misarel.content.core.permissionUtil.PermissionRequestResultHandler;
import com.misarel.content.core.testUtil.TestActivity;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.taltator.addapptr.ManagedConsent.ManagedConsentState;
import com.taltator.addapptr.consent.CMPGoogle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The content's services beside the lock screen's content: ad consent, action links, connectivity
 * tracking and the permission request manager.
 */
@RunWith(MeoAppTestRunner.class)
public class ContentServicesTest {

	/**
	 * Runs every task queued on the main looper up to now.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void consentDialogAsksOnceUnlessEditedAndTheAnswerBecomesTheConsentStatus() {
		ContentService service = MisarelSdkDefaults.getService(ContentService.class);
		assertEquals(AdConsent.UNKNOWN_CONSENT, service.getConsentStatus());
		// the test activity the service offers hosts the dialog
		Activity activity = Robolectric.buildActivity(service.getTestActivityClass()).setup().get();
		assertTrue(activity instanceof TestActivity);
		idle();

		List<String> results = new ArrayList<>();
		AdConsentDialogCallbacks callbacks = new AdConsentDialogCallbacks() {
			@Override public void onFinishedConsentRequest(AdConsent consent) { results.add(consent.name()); }
			@Override public void onFailedToLoadConsentForm(String error) { results.add("failed to load"); }
		};
		// The preset answer decides the outcome: OBTAINED maps to FULL_CONSENT here, CUSTOM to
		// PARTIAL_CONSENT below, and null to a form that fails to load.
		CMPGoogle.setAnswer(ManagedConsentState.OBTAINED);
		service.showConsentDialogIfNeeded(activity, callbacks);
		idle();
		assertEquals(AdConsent.FULL_CONSENT, service.getConsentStatus());
		// answered: not asked again unless the user edits the consent
		service.showConsentDialogIfNeeded(activity, callbacks);
		// The IfNeeded call just above adds nothing to results, while showConsentDialog asks again
		// regardless, now answered with CUSTOM.
		CMPGoogle.setAnswer(ManagedConsentState.CUSTOM);
		service.showConsentDialog(activity, callbacks);
		idle();
		assertEquals(List.of("FULL_CONSENT", "PARTIAL_CONSENT"), results);
		assertEquals(AdConsent.PARTIAL_CONSENT, service.getConsentStatus());

		// the older callback form: a form that can't be loaded is an operation failure
		CMPGoogle.setAnswer(null);
		List<ServiceFailure> failures = new ArrayList<>();
		// Only onFailure is overridden; the failure carries OPERATION_FAILED and the status stays
		// PARTIAL_CONSENT.
		service.showConsentDialog(activity, new ServiceCallback<AdConsent>() {
			@Override public void onFailure(ServiceFailure failure) { failures.add(failure); }
		});
		idle();
		assertEquals(ServiceResult.OPERATION_FAILED, failures.get(0).getError());
		assertEquals(AdConsent.PARTIAL_CONSENT, service.getConsentStatus());
	}

	@Test
	public void actionLinksRunThroughTheInterpreterAndTheirTypeAdapters() {
		IActionLinkInterpreter interpreter = MisarelContentEnv.getConfig().actionLinkInterpreter;
		// type 1: a browser link
		IActionLink browserLink = link(1, "http://example.com/offer");
		assertTrue(interpreter.isValidForUse(browserLink));
		// Executing with the application context starts an ACTION_VIEW intent on the link's
		// target, which is read back from the shadow.
		interpreter.execute(browserLink, RuntimeEnvironment.getApplication());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://example.com/offer"), started.getData());
		assertFalse("no target", interpreter.isValidForUse(link(1, null)));
		// a type without adapter (AdMob's channel links) can't be used
		assertFalse(interpreter.isValidForUse(link(interpreter.getChannelLinkActionTypeId(), "channel")));

		// the app's content configuration adds adapters for its own link types
		List<String> executed = new ArrayList<>();
		// Type 7 is registered on the configuration, and the same interpreter then validates and
		// executes links of that type through this adapter.
		Sdk.conf().getProperty(ContentConfigurationImpl.class).setActionLinkTypeAdapter(7, new ActionLinkTypeAdapter() {
			@Override public int getIconResId(String target) { return com.misarel.content.core.R.drawable.prompt_icon_browser; }
			// Only targets starting with app: count as valid.
			@Override public boolean isValidForUse(String target) { return target.startsWith("app:"); }
			@Override public void execute(String target, android.content.Context context, Integer flags) { executed.add(target); }
		});
		assertTrue(interpreter.isValidForUse(link(7, "app:wallet")));
		interpreter.execute(link(7, "app:wallet"), RuntimeEnvironment.getApplication());
		assertEquals(List.of("app:wallet"), executed);
	}

	/**
	 * A minimal IActionLink with a fixed prompt, so each test sets just the type and target.
	 */
	private static IActionLink link(int type, String target) {
		return new IActionLink() {
			@Override public String getPromptString() { return "Open"; }
			@Override public String getTargetString() { return target; }
			@Override public int getTargetTypeId() { return type; }
		};
	}

	@Test
	public void connectivityChangesAreTracked() {
		List<String> events = new ArrayList<>();
		// Callbacks on the static NetworkState events record each transition in order.
		NetworkState.Connected.addCallback(() -> events.add("connected"));
		NetworkState.Disconnected.addCallback(() -> events.add("disconnected"));

		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// No active network and a disconnected mobile network, followed by a CONNECTIVITY_ACTION
		// broadcast, make the tracked state read as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(NetworkState.HasConnection.get());

		// goOnline brings the connection back; each transition fires its event once, giving
		// exactly disconnected and then connected.
		SdkTestSupport.goOnline();
		idle();
		assertTrue(NetworkState.HasConnection.get());
		assertEquals(List.of("disconnected", "connected"), events);
	}

	/** Asks the content's permission manager for the fine location; OUTCOME receives the request's callbacks. */
	private static ActivityController<PermissionRequestActivity> requestFineLocation(List<String> outcome) {
		MisarelContentEnv.getConfig().permissionManager.startPermissionNewRequest(MisarelAppPermissionInfo.FINE_LOCATION,
				RuntimeEnvironment.getApplication(), new PermissionRequestResultHandler() {
					@Override public void onStarted(OwnableScopeObject scope) { outcome.add("started"); }
					@Override public void onEnded() { outcome.add("ended"); }
					@Override public void onGranted() { outcome.add("granted"); }
					@Override public void onDenied() { outcome.add("denied"); }
				});
		// The manager starts the request activity from the application context. The test takes
		// that intent from the shadow application and builds the activity from it, so its extras
		// reach onCreate.
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<PermissionRequestActivity> controller = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup();
		idle();
		return controller;
	}

	@Test
	public void permissionManagerWhenEnabledAsksWithItsReasonAndReportsTheOutcome() {
		// The manager must be enabled first, and the grant bitmask starts at 0.
		Sdk.conf().getProperty(ContentConfigurationImpl.class).enablePermissionManager(true);
		assertEquals(0, (int) MisarelAppPermissionInfo.compileBitmask());

		List<String> outcome = new ArrayList<>();
		ActivityController<PermissionRequestActivity> controller = requestFineLocation(outcome);

		// the reason comes first; on OK the system is asked for the permission, which the user grants
		AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(com.misarel.content.core.R.string.content_permission_reason_location),
				shadowOf(reason).getMessage().toString());
		// OK calls requestPermission, which the shadow records as the last requested permission.
		reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
		// The shadow grant decides the outcome: the activity does not pass grantResults on, and
		// its completion event carries only the permission name.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Reading the request code from the shadow makes it match the activity's own code.
		controller.get().onRequestPermissionsResult(shadowOf(controller.get()).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
		idle();

		// The handler hears started when the request begins, ended when the activity completes,
		// and the verdict last.
		assertEquals(List.of("started", "ended", "granted"), outcome);
		assertTrue(controller.get().isFinishing());
		// The bitmask becomes 1 once fine location is granted.
		assertEquals(1, (int) MisarelAppPermissionInfo.compileBitmask());
	}

	@Test
	public void permissionRequestRecreatedWhileItsReasonShowsShowsItAgainAndReportsTheOutcome() {
		Sdk.conf().getProperty(ContentConfigurationImpl.class).enablePermissionManager(true);
		List<String> outcome = new ArrayList<>();
		ActivityController<PermissionRequestActivity> controller = requestFineLocation(outcome);
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestDialog();

		// the screen turns while the reason shows: the new one shows the reason again, and on OK asks the system
		controller.recreate();
		idle();
		AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotSame(first, reason);
		reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
		// -1 is PERMISSION_DENIED, and with no shadow grant the handler hears denied.
		controller.get().onRequestPermissionsResult(shadowOf(controller.get()).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {-1});
		idle();

		assertEquals(List.of("started", "ended", "denied"), outcome);
		// complete() finishes the activity after reporting.
		assertTrue(controller.get().isFinishing());
	}
}
