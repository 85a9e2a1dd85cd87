package com.misarel.content;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.misarel.backend.BackendStub;
import com.misarel.content.api.LockScreenContentProvider;
import com.misarel.content.core.apiImpl.MisarelContentModule;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.lockscreen.LockScreenTestEnv;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.sdk.api.Sdk;
import com.misarel.testsupport.SdkTestSupport;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.ad.NativeAdData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

/**
 * The content's side of the app tests: the device online, the backend stand-in with a signed-in user,
 * the content's server sync run through WorkManager, and schedule/ad JSON as the backend sends it.
 */
public final class ContentTestEnv {

	/** A 9x16 PNG, base64, as the backend sends own-ad images. */
	static final String PNG_9X16 = "iVBORw0KGgoAAAANSUhEUgAAAAkAAAAQCAIAAABLKsIUAAAAE0lEQVR42mM4oaGBCzGMyg16OQAz1p2BLCU1wgAAAABJRU5ErkJggg==";

	/**
	 * Not instantiated; all helpers are static.
	 */
	private ContentTestEnv() {
	}

	/**
	 * The device online and the backend stand-in up, after the content's start-up sync (the module's heartbeat,
	 * still without a user) has ended; a test then gives the backend its data and calls signInAndSync.
	 */
	public static BackendStub start() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.waitUntil(() -> {
			// WorkManager may start watching the network after the device came online: tell it again
			notifyNetworkCallbacks();
			// An empty list means the start-up sync is not enqueued yet; "all finished" alone
			// would then pass at once.
			List<WorkInfo> works = syncWorks(MisarelContentModule.SyncWithServer.ALL);
			return !works.isEmpty() && works.stream().allMatch(work -> work.getState().isFinished());
		});
		return backend;
	}

	/** Signs a user in and runs the content's full sync, which then fetches the schedules and own ads. */
	public static void signInAndSync(BackendStub backend) {
		SdkTestSupport.signIn("user-1", "code-1");
		sync(MisarelContentModule.SyncWithServer.ALL);
	}

	/** Tells WorkManager's network watch (and others) the current network again. */
	private static void notifyNetworkCallbacks() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
			callback.onCapabilitiesChanged(cm.getActiveNetwork(), cm.getNetworkCapabilities(cm.getActiveNetwork()));
	}

	/** Runs the content's server sync as the app starts it (WorkManager, unique work) and waits for that run to end. */
	static void sync(MisarelContentModule.SyncWithServer task) {
		// a sync of the task still pending or running would absorb this one (KEEP): let it end first
		SdkTestSupport.waitUntil(() -> syncWorks(task).stream().allMatch(work -> work.getState().isFinished()));
		// These are ids of runs already recorded under this unique name. The wait below needs a
		// run not among them, or an older finished run would end it before this sync is enqueued.
		Set<UUID> before = syncWorks(task).stream().map(WorkInfo::getId).collect(Collectors.toSet());
		MisarelContentModule.serverSync(task);
		SdkTestSupport.waitUntil(() -> {
			List<WorkInfo> works = syncWorks(task);
			return works.stream().anyMatch(work -> !before.contains(work.getId()))
					&& works.stream().allMatch(work -> work.getState().isFinished());
		});
	}

	private static List<WorkInfo> syncWorks(MisarelContentModule.SyncWithServer task) {
		// The unique-work name looked up is the worker's canonical class name, a dot and the
		// task's enum name, ending for example in "ServerSyncWorker.ADS".
		String name = MisarelContentModule.ServerSyncWorker.class.getCanonicalName() + "." + task.name();
		try {
			return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get();
		} catch (InterruptedException | ExecutionException e) {
			// A failed lookup fails the test instead of reading as "no work".
			throw new AssertionError(e);
		}
	}

	static LockScreenContentProvider provider() {
		return Sdk.service().getPrivateService(LockScreenContentProvider.class);
	}

	static long count(String sql, String... args) {
		return SQLSchedules.get().getLongValue(sql, args);
	}

	/** A programmatic ad-stream schedule, all day: SOURCE is "<network tag>.<placement or ad unit>". */
	static String streamSchedule(int scheduleId, String source) {
		return "{\"scheduleId\":" + scheduleId + ",\"typeId\":2,\"contentTypeId\":1,\"source\":\"" + source + "\"}";
	}

	/** Lets the backend stand-in serve the 9x16 PNG at PATH (as an ad network's image server). */
	static void serveImage(BackendStub backend, String path) {
		// The body is the decoded PNG bytes, so the image loader gets an image, not base64 text.
		backend.route("GET", path, request -> new BackendStub.Response(200, Base64.getDecoder().decode(PNG_9X16)));
	}

	/** An AATKit native ad whose main image the backend stand-in serves at IMAGEPATH. */
	static NativeAdData nativeAd(BackendStub backend, String title, String imagePath) {
		return nativeAd(AdNetwork.SMARTAD, backend, title, imagePath);
	}

	/** An AATKit native ad of NETWORK whose main image the backend stand-in serves at IMAGEPATH. */
	static NativeAdData nativeAd(AdNetwork network, BackendStub backend, String title, String imagePath) {
		return new NativeAdData(network, title, "Body of " + title, "Install",
				"http://" + backend.host() + ":" + backend.port() + imagePath, null, "Advertiser", null);
	}

	/**
	 * A lock-screen ad-load opportunity: the lock screen's host activity comes to the front with the screen on
	 * and goes away again.
	 */
	static void loadOpportunity() {
		LockScreenTestEnv.screenOn();
		ActivityController<LockScreenBackgroundActivity> host = Robolectric.buildActivity(LockScreenBackgroundActivity.class).setup();
		// Runs what the host activity's start posted to the main looper before it is taken down.
		shadowOf(Looper.getMainLooper()).idle();
		host.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An own-ads ("business") schedule, all day, its ads (newest first) in day slot 1 / time slot 1; EXTRA: more JSON members. */
	public static String ownAdSchedule(int scheduleId, String extra, String... adIds) {
		StringBuilder adSet = new StringBuilder();
		// Keys count up from 1101 and timestamps step one second back. For three ads that gives
		// keys 1101, 1102 and 1103 with timestamps now, now-1000 and now-2000, so the first id
		// given is the newest.
		for (int i = 0; i < adIds.length; i++)
			adSet.append(i == 0 ? "" : ",").append("{\"adId\":\"").append(adIds[i]).append("\",\"key\":").append(1101 + i)
					.append(",\"timestamp\":").append(System.currentTimeMillis() - i * 1000L).append('}');
		// An empty EXTRA adds no comma, so the JSON stays valid.
		return "{\"scheduleId\":" + scheduleId + ",\"typeId\":1,\"contentTypeId\":1,\"adSet\":[" + adSet + "]"
				+ (extra.isEmpty() ? "" : "," + extra) + "}";
	}

	/** An own ad with its image and a browser link. */
	public static String ownAd(String adId, String title) {
		return "{\"adId\":\"" + adId + "\",\"title\":\"" + title + "\",\"bodyText\":\"Body of " + title + "\","
				+ "\"mainImage\":{\"mimeType\":\"image/png\",\"image\":\"" + PNG_9X16 + "\"},"
				+ "\"actions\":[{\"typeId\":2,\"targetId\":1,\"prompt\":\"Open\",\"target\":\"http://example.com/" + adId + "\"}]}";
	}
}
