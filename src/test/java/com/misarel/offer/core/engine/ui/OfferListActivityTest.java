/*
 * Drives the offer list screen after feeding the partner SDKs through their feed methods, opening
 * the screen through the offer service as an app screen would. The partner rows are read from the
 * RecyclerView. Taps go through view holders and are followed by a settle, so the partner's dialog
 * or toast exists before it is checked. The tests cover the survey list, the offer wall list, and
 * partners that have nothing to show.
 */
package com.misarel.offer.core.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ayetstudios.publishersdk.AyetSdk;
import com.misarel.offer.api.OfferService;
import com.misarel.offer.core.R;
import com.misarel.sdk.api.Sdk;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.pollfish.Pollfish;
import com.pollfish.callback.SurveyInfo;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** The offer list: the partners of surveys or offer wall, and a tap opening that partner's wall. */
@RunWith(MeoAppTestRunner.class)
public class OfferListActivityTest {

	@Test
	public void surveyListShowsPollfishAndATapShowsItsSurveys() {
		// The dialog row asserted below is built from this survey's name and its 8 minutes.
		Pollfish.feed(new SurveyInfo(120, "Basic", 40, 8));
		OfferListActivity list = open(OfferService::startSurveyList);

		assertEquals("Surveys", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
		assertEquals(list.getString(R.string.partners_survey_description), ((TextView) list.findViewById(R.id.offerListDescription)).getText().toString());
		assertEquals(List.of("Pollfish"), rows(list));
		tap(list, 0);
		AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Basic: 8 min", wall.getListView().getAdapter().getItem(0));
	}

	@Test
	public void offerWallListsAyetAndTapjoyAndATapShowsThatPartnersOffers() {
		AyetSdk.feed("Install Game X");
		Tapjoy.feed("Reach level 5", "Sign up");
		OfferListActivity list = open(OfferService::startOfferwallList);

		assertEquals("Offers", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
		assertEquals(List.of("Ayet Studios", "Tapjoy"), rows(list));
		tap(list, 0);
		// Tapping the first partner reports through a toast rather than a dialog, and its text
		// carries the fed offer's title.
		assertEquals("ayet-offerwall (username (external identifier)): Install Game X", ShadowToast.getTextOfLatestToast());
		tap(list, 1);
		AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
		// The second partner opens a dialog that lists both fed offers in feed order.
		assertEquals(2, wall.getListView().getAdapter().getCount());
		assertEquals("Sign up", wall.getListView().getAdapter().getItem(1));
	}

	@Test
	public void partnersWithNothingToShowAreReportedUnavailable() {
		Pollfish.feed();
		AyetSdk.feed();
		Tapjoy.feed();
		// Empty feeds still list the partners, so a tap on row 0 finds a view holder and reaches
		// the unavailable message.
		tap(open(OfferService::startSurveyList), 0);
		assertEquals("Partner not available, try again later", ShadowToast.getTextOfLatestToast());

		OfferListActivity wall = open(OfferService::startOfferwallList);
		tap(wall, 0);
		assertEquals("Offerwall currently not available, try again later", ShadowToast.getTextOfLatestToast());
		tap(wall, 1);
		// The two offer wall partners report having nothing to show with different messages.
		assertEquals("No Offerwall content available", ShadowToast.getTextOfLatestToast());
	}

	/** Starts the list the way a screen of the app does, through the offer service. */
	private static OfferListActivity open(BiConsumer<OfferService, Activity> start) {
		// The host activity only serves to start the list. The intent it records builds the real
		// OfferListActivity, so whatever the service put in that intent reaches the screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		start.accept(Sdk.service(OfferService.class), host);
		return Robolectric.buildActivity(OfferListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static RecyclerView partners(OfferListActivity list) {
		RecyclerView partners = list.findViewById(R.id.partnerList);
		// Measuring and laying out makes the RecyclerView bind its rows; without this,
		// findViewHolderForAdapterPosition finds no holder. The 1000 by 2000 box must be large
		// enough for every row that is checked.
		partners.measure(0, 0);
		partners.layout(0, 0, 1000, 2000);
		return partners;
	}

	private static List<String> rows(OfferListActivity list) {
		RecyclerView partners = partners(list);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < partners.getAdapter().getItemCount(); i++)
			titles.add(((TextView) partners.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
		return titles;
	}

	private static void tap(OfferListActivity list, int position) {
		partners(list).findViewHolderForAdapterPosition(position).itemView.performClick();
		// settle lets the work posted by the click finish, so the latest toast or dialog is the
		// one this tap produced.
		SdkTestSupport.settle();
	}
}
