/*
 * Robolectric tests of the settings pages reached from the home tab: travel snooze, a custom
 * snooze date, lock screen optimisation, sharing the app and the transaction list. openSettings
 * starts the home activity and follows the settings button into HomeContainerActivity. save opens
 * the travel page, checks one radio option and presses save, with idle after each click so the
 * page switch and the save have run. Results are read from SDK properties, LockScreenService, the
 * latest toast or dialog, the started-activity queue and LockScreenPausing's debug text. Each test
 * calls signedIn itself; the share and transaction tests keep the returned BackendStub to build or
 * fund expected values.
 */
package com.misarel.homeui;

import static com.misarel.homeui.HomeTestSupport.card;
import static com.misarel.homeui.HomeTestSupport.idle;
import static com.misarel.homeui.HomeTestSupport.leaveAndReturn;
import static com.misarel.homeui.HomeTestSupport.signedIn;
import static com.misarel.homeui.HomeTestSupport.startHome;
import static com.misarel.homeui.HomeTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.backend.BackendStub;
import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.api.SnoozeStatus;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.ui.HomeContainerActivity;
import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.lockscreen.core.presence.LockScreenPausing;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.TransactionType;
import com.misarel.user.api.wallet.UserTransaction;
import com.misarel.user.api.wallet.UserWallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The settings and their pages, reached from the home tab. */
@RunWith(MeoAppTestRunner.class)
public class SettingsPagesTest {

	private HomeContainerActivity openSettings() {
		TabContainerActivity home = startHome();
		home.findViewById(R.id.settingsButton).performClick();
		// The settings button launches a new HomeContainerActivity, which started returns so the
		// test can click through its pages.
		return started(HomeContainerActivity.class);
	}

	private void save(HomeContainerActivity settings, int option) {
		settings.findViewById(R.id.settingsTravel).performClick();
		idle();
		((RadioButton) settings.findViewById(option)).setChecked(true);
		settings.findViewById(R.id.saveButton).performClick();
		idle();
	}

	@Test
	public void travelSettingsSnoozeTheLockScreenAndTurnItBackOn() throws Exception {
		signedIn(0);
		HomeContainerActivity settings = openSettings();
		LockScreenService lockScreen = Sdk.service(LockScreenService.class);

		// snooze_7 turns the lock screen off, stores SNOOZE_7_DAYS and toasts the change.
		save(settings, R.id.snooze_7);
		assertFalse(lockScreen.isLockscreenEnabled());
		assertEquals(SnoozeStatus.SNOOZE_7_DAYS, Sdk.conf().getProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_STATUS));
		assertEquals("Lock screen snoozed", ShadowToast.getTextOfLatestToast());

		// a change left with back is discarded after the prompt
		settings.findViewById(R.id.settingsTravel).performClick();
		idle();
		((RadioButton) settings.findViewById(R.id.snooze_30)).setChecked(true);
		settings.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SnoozeStatus.SNOOZE_7_DAYS, Sdk.conf().getProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_STATUS));

		// Choosing enable_lockscreen on the same page undoes the snooze and stores
		// LOCKSCREEN_ENABLED.
		save(settings, R.id.enable_lockscreen);
		assertTrue(lockScreen.isLockscreenEnabled());
		assertEquals(SnoozeStatus.LOCKSCREEN_ENABLED, Sdk.conf().getProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_STATUS));
		assertEquals("Lock screen enabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCustomSnoozeLastsUntilThePickedDayIncluded() throws Exception {
		signedIn(0);
		HomeContainerActivity settings = openSettings();
		settings.findViewById(R.id.settingsTravel).performClick();
		idle();
		((RadioButton) settings.findViewById(R.id.snooze_custom)).setChecked(true);
		// With the custom option checked, the date field opens a DatePickerDialog.
		settings.findViewById(R.id.datePickerText).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar in3Days = Calendar.getInstance();
		in3Days.add(Calendar.DAY_OF_MONTH, 3);
		// Three days after today in the local calendar; Calendar.add rolls over month and year
		// ends.
		picker.updateDate(in3Days.get(Calendar.YEAR), in3Days.get(Calendar.MONTH), in3Days.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The field's text after the pick is the value expected in LOCK_SCREEN_SNOOZE_DATE.
		String shown = ((TextView) settings.findViewById(R.id.datePickerText)).getText().toString();
		settings.findViewById(R.id.saveButton).performClick();
		idle();

		assertEquals(shown, Sdk.conf().getProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_DATE));
		assertFalse(Sdk.service(LockScreenService.class).isLockscreenEnabled());
		// the pause lasts 4 days: 3 days ahead and the picked day itself
		String left = LockScreenPausing.debugOnly_getDurationInfo();
		// Parses the number between the last '(' and " seconds"; for example a text containing
		// "(345600.0 seconds)" gives 345600, which is 4 × 24 × 3600. The 60 s tolerance allows for
		// the time the test takes.
		double seconds = Double.parseDouble(left.substring(left.lastIndexOf('(') + 1, left.indexOf(" seconds")));
		assertEquals(4 * 24 * 3600, seconds, 60);
	}

	@Test
	public void aStoredCustomSnoozeOpensThePickerAndIsSavedAsShown() throws Exception {
		signedIn(0);
		Calendar in3Days = Calendar.getInstance();
		in3Days.add(Calendar.DAY_OF_MONTH, 3);
		// Three days ahead, written with the default locale's MEDIUM date format.
		String shown = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(in3Days.getTime());
		Sdk.conf().setProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_STATUS, SnoozeStatus.SNOOZE_CUSTOM_DAYS);
		Sdk.conf().setProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_DATE, shown);
		HomeContainerActivity settings = openSettings();
		settings.findViewById(R.id.settingsTravel).performClick();
		idle();
		settings.findViewById(R.id.datePickerText).performClick();
		idle();
		assertTrue("the date picker opens", ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		// Cancelling the picker keeps the stored date, so saving writes the same text and the
		// pause again spans four days.
		ShadowDialog.getLatestDialog().cancel();
		settings.findViewById(R.id.saveButton).performClick();
		idle();

		assertEquals(shown, Sdk.conf().getProperty(HomeUiProperties.LOCK_SCREEN_SNOOZE_DATE));
		String left = LockScreenPausing.debugOnly_getDurationInfo();
		double seconds = Double.parseDouble(left.substring(left.lastIndexOf('(') + 1, left.indexOf(" seconds")));
		assertEquals(4 * 24 * 3600, seconds, 60);
	}

	@Test
	public void optimizeLockScreenMarksItOptimizedOnceGranted() throws Exception {
		signedIn(0);
		HomeContainerActivity settings = openSettings();
		settings.findViewById(R.id.settingsOptimize).performClick();
		idle();
		// The overlay button opens the system overlay-permission screen, read from the
		// application's started-activity queue.
		settings.findViewById(R.id.overlayPermissionButton).performClick();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		ShadowSettings.setCanDrawOverlays(true);
		// leaveAndReturn takes the page away and back, as returning from the system screen would;
		// with only the overlay granted, the flag stays false.
		leaveAndReturn(settings);
		assertFalse("not yet whitelisted", Sdk.conf().getProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED));

		settings.findViewById(R.id.powerWhitelistButton).performClick();
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		// Once the package also ignores battery optimisations, the next return sets
		// LS_AND_BATTERY_OPTIMIZED.
		shadowOf(settings.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(settings.getPackageName(), true);
		leaveAndReturn(settings);
		assertTrue(Sdk.conf().getProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED));
	}

	@Test
	public void shareAppSendsTheReferralMessageWithTheMaskedUserKey() throws Exception {
		BackendStub backend = signedIn(0);
		// The third home card opens the share page in a new HomeContainerActivity.
		card(startHome(), 2).findViewById(R.id.cardView).performClick();
		HomeContainerActivity share = started(HomeContainerActivity.class);
		share.findViewById(R.id.button_share).performClick();

		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The share button starts a chooser whose wrapped EXTRA_INTENT carries the message as
		// EXTRA_TEXT.
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		int userKey = Sdk.conf().getProperty(SdkProperties.USER_KEY);
		// The expected link uses the stub backend's host and port, refKey as the user key XORed
		// with a fixed constant, and the package name as appId.
		assertEquals(share.getString(com.misarel.sdk.meoapp.integration.R.string.meo_share_message) + "\n http://" + backend.host() + ":" + backend.port()
				+ "/newuser?refKey=" + (userKey ^ 0x6A895BE3) + "&appId=" + share.getPackageName(), text);
	}

	@Test
	public void transactionsListTheWallet() throws Exception {
		BackendStub backend = signedIn(700);
		// The user starts with 700 and is debited 200 through the stub, so the page should show
		// 500.
		backend.credit(String.valueOf(Sdk.conf().getProperty(SdkProperties.USER_KEY)), -200, "Test debit");
		TabContainerActivity home = startHome();
		home.findViewById(R.id.transactionsButton).performClick();
		HomeContainerActivity page = started(HomeContainerActivity.class);
		// The balance arrives asynchronously, so the test polls the text until it contains 500
		// instead of idling once.
		SdkTestSupport.waitUntil(() -> ((TextView) page.findViewById(R.id.userBalance)).getText().toString().contains("500"));
		// Two rows: the starting credit and the debit.
		assertEquals(2, ((RecyclerView) page.findViewById(R.id.transactionList)).getAdapter().getItemCount());
		// the transactions as the page downloads them: points added are CREDIT, points taken DEBIT
		UserWallet wallet = (UserWallet) SdkTestSupport.<UserWallet>outcome(cb -> Sdk.service(UserService.class).downloadUserTransactions(cb));
		Map<String, TransactionType> types = new HashMap<>();
		for (UserTransaction transaction : wallet.getTransactions())
			types.put(transaction.getDescription(), transaction.getTransactionType());
		assertEquals(Map.of("Test credit", TransactionType.CREDIT, "Test debit", TransactionType.DEBIT), types);
	}
}
