/*
 * Robolectric tests of the tab screen that HomeTestSupport starts. They switch bottom-navigation
 * tabs, press back, read the home tab's cards, step through the tutorial popups and check how
 * ViewHighlighterLayout draws a highlighted view. Sdk.conf() properties carry the state both ways:
 * set before startHome to choose cards or the tutorial, and read afterwards to see what the UI
 * wrote. The main looper is advanced with idle or idleFor so posted work and timed delays run
 * before each assertion.
 */
package com.misarel.homeui;

import static com.misarel.homeui.HomeTestSupport.card;
import static com.misarel.homeui.HomeTestSupport.idle;
import static com.misarel.homeui.HomeTestSupport.shownTab;
import static com.misarel.homeui.HomeTestSupport.signedIn;
import static com.misarel.homeui.HomeTestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.misarel.homeui.api.HomeUiConfiguration;
import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.HomeUiModule;
import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.homeui.core.engine.ui.coupons.CouponListFragment;
import com.misarel.homeui.core.engine.ui.home.HomeFragment;
import com.misarel.offer.core.engine.ui.OfferListActivity;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.sdk.androidlib.tutorials.ViewHighlighterLayout;
import com.misarel.sdk.api.Sdk;
import com.misarel.shop.core.engine.ui.ProductListFragment;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home module: its tabs, double back to leave, the home tab's cards and its tutorial. */
@RunWith(MeoAppTestRunner.class)
public class HomeModuleTest {

	@Before
	public void signIn() throws Exception {
		signedIn(0);
	}

	@Test
	public void tabsSwitchAndBackTwiceLeaves() {
		TabContainerActivity home = startHome();
		assertTrue(shownTab(home) instanceof HomeFragment);
		BottomNavigationView tabs = home.findViewById(R.id.nav_view);
		tabs.setSelectedItemId(R.id.navigation_shop);
		// Lets the fragment transaction run before shownTab reads the shown tab.
		idle();
		assertTrue(shownTab(home) instanceof ProductListFragment);
		tabs.setSelectedItemId(R.id.navigation_coupons);
		idle();
		assertTrue(shownTab(home) instanceof CouponListFragment);

		home.onBackPressed();
		assertEquals(home.getString(R.string.sdk_press_again_to_exit_app), ShadowToast.getTextOfLatestToast());
		// 2100 ms is just past the two-second window, so the next press counts as a first press
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		home.onBackPressed();
		assertFalse("a second press after 2 s starts over", home.isFinishing());
		home.onBackPressed();
		// The third press falls within the window of the second, so the activity finishes,
		// cancelled.
		assertTrue(home.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(home).getResultCode());
	}

	@Test
	public void homeCardsShowProfileProgressOffersAndTheOptimizeCheckbox() {
		// Both are set before startHome because the cards are built from them.
		Sdk.conf().setProperty(OnboardingProperties.USER_PROFILE_PROGRESS, 2);
		HomeUiModule.get().configuration.setOfferwall(HomeUiConfiguration.OfferwallState.SURVEYS_AND_OFFERS);
		TabContainerActivity home = startHome();
		View optimize = card(home, 0);
		assertEquals(home.getString(R.string.home_card_optimize_title), ((TextView) optimize.findViewById(R.id.title)).getText().toString());
		View profile = card(home, 1);
		// Gives the progress bar time to reach its value; a profile progress of 2 shows as 50.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(50, ((ProgressBar) profile.findViewById(R.id.offerwallCardProgressBar)).getProgress());

		((CheckBox) card(home, 0).findViewById(R.id.whiteListingCheckBox)).setChecked(true);
		// After 500 ms the checkbox has set the property and the optimize card has gone, so the
		// profile card moves up to index 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(Sdk.conf().getProperty(HomeUiProperties.LS_AND_BATTERY_OPTIMIZED));
		assertEquals(home.getString(R.string.home_card_profile_title),
				((TextView) card(home, 0).findViewById(R.id.title)).getText().toString());

		// the surveys card (now second) opens the partners' survey list
		card(home, 1).findViewById(R.id.cardView).performClick();
		Intent surveys = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OfferListActivity.class.getName(), surveys.getComponent().getClassName());
		assertEquals("SURVEYS", surveys.getStringExtra("OFFER_TYPE"));
	}

	@Test
	public void homeTutorialShowsOnceAndFeaturesCardsThenButtons() {
		// Set before startHome so that the tutorial shows on start.
		Sdk.conf().setProperty(HomeUiProperties.HOME_TUTORIAL_OVERLAY, true);
		startHome();
		PopupWindow cards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(cards.isShowing());
		// back on the first tooltip has nowhere to go, so the tooltip stays
		cards.getContentView().findViewById(R.id.backButton).performClick();
		idle();
		assertTrue(cards.isShowing());
		cards.getContentView().findViewById(R.id.nextButton).performClick();
		idle();
		PopupWindow buttons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Next replaces the cards tooltip with a new popup for the buttons rather than reusing it.
		assertNotSame(cards, buttons);
		assertFalse(cards.isShowing());
		buttons.getContentView().findViewById(R.id.nextButton).performClick();
		idle();
		assertFalse(buttons.isShowing());
		// Finishing the last tooltip clears the flag, so the tutorial does not show again.
		assertFalse(Sdk.conf().getProperty(HomeUiProperties.HOME_TUTORIAL_OVERLAY));
	}

	@Test
	public void aRecreatedTabScreenLeavesTheShopTutorialToTheNewOne() {
		ActivityController<TabContainerActivity> controller = Robolectric.buildActivity(TabContainerActivity.class).setup();
		BottomNavigationView oldTabs = controller.get().findViewById(R.id.nav_view);
		// Recreate destroys the first activity and builds a new one; both tab bars are kept for
		// comparison.
		controller.recreate();
		BottomNavigationView newTabs = controller.get().findViewById(R.id.nav_view);
		// Set only after recreation, so the property change reaches the new screen alone.
		Sdk.conf().setProperty(HomeUiProperties.SHOP_TUTORIAL_OVERLAY, true);
		idle();
		assertFalse(newTabs.getMenu().findItem(R.id.navigation_shop).isEnabled());
		assertTrue("the destroyed screen no longer observes", oldTabs.getMenu().findItem(R.id.navigation_shop).isEnabled());
	}

	@Test
	public void aHighlightedButtonIsDrawnWhereItStands() {
		TabContainerActivity home = startHome();
		ViewHighlighterLayout layout = home.findViewById(R.id.homeTutorialLayout);
		View settings = home.findViewById(R.id.settingsButton);
		layout.startViewHighlighting(settings);
		List<String> moves = new ArrayList<>();
		// The canvas records each translate as "dx,dy" in float form, the same format as the
		// expected string below.
		layout.draw(new Canvas() {
			@Override
			public void translate(float dx, float dy) {
				moves.add(dx + "," + dy);
			}
		});
		int[] at = new int[2], from = new int[2];
		settings.getLocationOnScreen(at);
		layout.getLocationOnScreen(from);
		// The expected move is the button's offset from the layout on screen; a button at (100,
		// 300) in a layout at (0, 50) gives "100.0,250.0".
		assertTrue(moves + "", moves.contains((float) (at[0] - from[0]) + "," + (float) (at[1] - from[1])));
	}
}
