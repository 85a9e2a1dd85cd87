/*
 * Tests that drive the content module end to end against a backend stub. Each test registers
 * schedules and ads on the stub, then signs in and syncs to pull them into the local tables. The
 * assertions read those tables, the requests the stub received and the ads the lock screen's
 * content provider returns. User actions on an ad go down in A_Swipes through the background
 * service, and the next ads sync sends them up. The location test instead watches WorkManager's
 * unique work for the full sync.
 */
package com.misarel.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.misarel.backend.BackendStub;
import com.misarel.backend.ContentEndpoints;
import com.misarel.content.core.apiImpl.MisarelContentModule;
import com.misarel.content.core.schedules.adStreams.DefaultAd;
import com.misarel.content.core.schedules.adStreams.misarel.MisarelAd;
import com.misarel.content.core.schedules.model.v60.ImageFile;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.ContentItemViewEndReason;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Schedules and own ads come from the backend through the content's background sync, the lock screen's
 * content provider hands them out, and what the user does with them goes back with the next sync.
 */
@RunWith(MeoAppTestRunner.class)
public class ContentSyncTest {

	@Test
	public void backgroundSyncStoresSchedulesAndDownloadsOwnAdImages() throws Exception {
		BackendStub backend = ContentTestEnv.start();
		// One schedule whose ad set holds ad "100"; the empty string gives no extra schedule
		// fields, unlike the JSON fragments the other tests pass.
		ContentEndpoints.addSchedule(backend, ContentTestEnv.ownAdSchedule(10, "", "100"));
		ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("100", "First"));

		// The tables below are filled only by this sync, so every query must come after it.
		ContentTestEnv.signInAndSync(backend);

		assertEquals(1, ContentTestEnv.count("SELECT count(*) FROM A_Schedules WHERE scheduleId = 10 AND typeId = 1"));
		assertEquals(1, ContentTestEnv.count("SELECT count(*) FROM A_TimeSlots WHERE scheduleId = 10"));
		// the uncached ad was asked for, its texts stored and its image written
		JsonNode adsRequest = backend.received("POST", "/ads").get(0).json();
		// The ads request lists the ids to download under downloadRequest; "100" is there because
		// it was not cached yet.
		assertEquals("100", adsRequest.get("downloadRequest").get(0).asText());
		assertEquals(1, ContentTestEnv.count("SELECT count(*) FROM A_Ads WHERE adId = '100' AND cached = 1 AND title = 'First'"));
		// Here count returns the row's _id value rather than a count, and ImageFile is addressed
		// by that id.
		ImageFile image = new ImageFile(ContentTestEnv.count("SELECT _id FROM A_Ads WHERE adId = '100'"));
		assertTrue(image.isCached());
		// The written image must equal the decoded PNG_9X16 fixture byte for byte.
		assertArrayEquals(Base64.getDecoder().decode(ContentTestEnv.PNG_9X16), image.getByteArray());
	}

	@Test
	public void providerHandsOutTheCurrentForwardAndHistoryAdsElseTheDefaultAd() throws Exception {
		BackendStub backend = ContentTestEnv.start();
		// Before any sync there is no content, so the provider falls back to a DefaultAd.
		assertTrue(ContentTestEnv.provider().getAds().getFirst() instanceof DefaultAd);

		// The extra fields give the schedule an action; the assertions below check that the first
		// ad then offers interaction with an "Open" prompt.
		ContentEndpoints.addSchedule(backend, ContentTestEnv.ownAdSchedule(10,
				"\"mode\":32,\"waitingTime\":\"00:00\",\"actions\":[{\"typeId\":4,\"targetId\":1}]", "100", "101"));
		ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("100", "First"));
		ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("101", "Second"));
		ContentTestEnv.signInAndSync(backend);

		LinkedList<IAdBase> ads = ContentTestEnv.provider().getAds();
		assertEquals(2, ads.size());
		assertTrue(ads.get(0) instanceof MisarelAd);
		assertEquals("First", ads.get(0).getTitle());
		assertEquals("Second", ads.get(1).getTitle());
		assertTrue(ads.get(0).isInteractionAvailable());
		assertEquals("Open", ads.get(0).getIncludedInteractionPromptText());

		// The second ad is handed out as a forward item, ahead of the current one.
		assertTrue(ads.get(1).isForward());

		// the first is shown: the next package has it as history, the second as current, the first again ahead
		ads.get(0).open(null);
		ads.get(0).close(ContentItemViewEndReason.USER_UNLOCKED_PHONE.getId());
		// Closing only records the view; the background service must run before the next getAds
		// shows its effect.
		SdkTestSupport.runBackgroundService();

		ads = ContentTestEnv.provider().getAds();
		// Three items now: the shown ad as history, the second as current, the first again as
		// forward.
		assertEquals(3, ads.size());
		assertTrue(ads.get(0).isHistory());
		assertEquals("First", ads.get(0).getTitle());
		assertEquals("Second", ads.get(1).getTitle());
		assertTrue(!ads.get(1).isHistory() && !ads.get(1).isForward());
		assertTrue(ads.get(2).isForward());
	}

	@Test
	public void swipesLikesAndAnswersGoUpWithTheNextSyncAndAreDeletedWhenAcknowledged() throws Exception {
		BackendStub backend = ContentTestEnv.start();
		ContentEndpoints.addSchedule(backend, ContentTestEnv.ownAdSchedule(10,
				"\"actions\":[{\"typeId\":1},{\"typeId\":3,\"prompt\":\"Useful?\",\"target\":[\"Yes\",\"No\"]}]", "100"));
		ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("100", "First"));
		ContentTestEnv.signInAndSync(backend);

		IAdBase ad = ContentTestEnv.provider().getAd();
		ad.open(null);
		assertTrue(ad.isLikeable());
		ad.markLiked(true);
		assertEquals("Useful?", ad.getMenu().getQuestionText());
		assertEquals(2, ad.getMenu().getAnswerCount());
		// Index 1 is the second answer, "No".
		ad.getMenu().setAnswerSelectedAt(1, true);
		ad.close(ContentItemViewEndReason.USER_INTERACTED_WITH_CONTENT.getId());
		SdkTestSupport.runBackgroundService();

		// The background service wrote exactly one swipe row for the ad.
		assertEquals(1, ContentTestEnv.count("SELECT count(*) FROM A_Swipes WHERE adId = '100'"));
		// Cleared so that get(0) below is the request of this sync, not of the earlier one.
		backend.received.clear();
		ContentTestEnv.sync(MisarelContentModule.SyncWithServer.ADS);

		JsonNode swipe = backend.received("POST", "/ads").get(0).json().get("lockScreenResults").get("swipes").get(0);
		assertEquals("100", swipe.get("adId").asText());
		assertEquals(ContentItemViewEndReason.USER_INTERACTED_WITH_CONTENT.getId(), swipe.get("closeEvent").asInt());
		StringBuilder actions = new StringBuilder();
		// Each user action becomes "typeId=value " in order, so a like with value 1 gives "2=1 ".
		for (JsonNode action : swipe.get("userActions"))
			actions.append(action.get("typeId").asInt()).append('=').append(action.get("value").asInt()).append(' ');
		// like (2=1), question seen (3=1), second answer chosen (4=2), click (1=1)
		assertEquals("2=1 3=1 4=2 1=1 ", actions.toString());
		// Once the server took the swipes they are deleted, and the ad's showCount stands at 1
		// from its single showing.
		assertEquals(0, ContentTestEnv.count("SELECT count(*) FROM A_Swipes"));
		assertEquals(1, ContentTestEnv.count("SELECT showCount FROM A_Ads WHERE adId = '100'"));
	}

	@Test
	public void aNewLocationFixStartsTheFullSync() throws Exception {
		ContentTestEnv.start();
		// Ids of works already present, so that only newly enqueued work satisfies the wait below.
		Set<UUID> before = fullSyncWorks().stream().map(WorkInfo::getId).collect(Collectors.toSet());
		Location fix = new Location("gps");
		fix.setLatitude(38.7100);
		fix.setLongitude(-9.1400);
		fix.setTime(System.currentTimeMillis());
		try {
			LocationService.setCurrentLocation(fix);
			// Passes once a full-sync work appears whose id was not there before the fix.
			SdkTestSupport.waitUntil(() -> fullSyncWorks().stream().anyMatch(work -> !before.contains(work.getId())));
		} finally {
			// Cleared in finally so that later tests do not start with this fix.
			LocationService.setCurrentLocation(null);
		}
	}

	private static List<WorkInfo> fullSyncWorks() {
		// The unique work name is the worker's canonical name, a dot, and the ALL constant's name.
		String name = MisarelContentModule.ServerSyncWorker.class.getCanonicalName() + "." + MisarelContentModule.SyncWithServer.ALL.name();
		try {
			// get() blocks on the future; its checked exceptions become an AssertionError so the
			// test fails with the cause.
			return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
