package com.misarel.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.misarel.backend.BackendStub;
import com.misarel.sdk.androidlib.services.BackgroundService;
import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.core.engine.SdkRegistrationProcessor;
import com.misarel.sdk.core.server.SdkServerConfiguration;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.meoapp.integration.MeoSdkClient;
import com.misarel.user.api.UserId;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserRegistrationRequest;
import com.misarel.user.api.UserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Shared support for app-level tests: the backend stand-in, the device's connection, waits and callback outcomes.
 * The app (MeoApp, from the manifest) has started before a test runs; its own SDK registration goes to the
 * master server and is refused. {@link #startBackend()} starts the backend stand-in on loopback and stores, from
 * the test and through the SDK's own classes, the state a registration would have left: the server list pointing
 * at the stand-in and the SdkRegistration. The process model is Robolectric's sandbox: the SDK, its modules and
 * its stores live as long as the sandbox, while each test gets a new Application.
 */
public final class SdkTestSupport {

	/** The stand-in server's name; the leading '*' makes it the default server. */
	public static final String SERVER_NAME = "*Backend stand-in";
	public static final String CONTEXT = "/api";

	/**
	 * Bounds every wait: waitUntil, outcome, settle and sign-in all fail after 10 s.
	 */
	private static final long TIMEOUT_MILLIS = 10_000;
	private static BackendStub backend;
	/**
	 * Numbers the test user ids so no two registrations in one sandbox reuse an id.
	 */
	private static final AtomicInteger users = new AtomicInteger();

	private SdkTestSupport() {
	}

	/**
	 * Starts a new backend stand-in (closing the one before), puts the device online and stores the state a
	 * registration leaves, with the server list pointing at the stand-in. The app's own registration attempt ends
	 * first.
	 */
	public static synchronized BackendStub startBackend() throws IOException {
		settle();
		goOnline();
		if (backend != null)
			backend.close();
		backend = new BackendStub();
		SdkServerConfiguration configuration = BackendStub.MAPPER.readValue("{\"id\":1,\"registrationId\":1,"
				+ "\"partnerName\":\"Meo\",\"servers\":[{\"index\":1,\"name\":\"" + SERVER_NAME + "\",\"url\":\"http://"
				+ backend.host() + "\",\"port\":" + backend.port() + ",\"friendlyUrl\":\"http://" + backend.host() + ":" + backend.port()
				+ "\",\"context\":\"" + CONTEXT + "\",\"countryCode\":\"+351\"}]}",
				SdkServerConfiguration.class);
		// Stored with the app's own partner and SDK keys, as the app's registration would store
		// it.
		SdkRegistrationProcessor.storeRegistration(configuration, MeoSdkClient.MEO_PARTNER_KEY, MeoSdkClient.MEO_SDK_KEY);
		return backend;
	}

	/**
	 * Puts the device online: an active, connected, validated Wi-Fi network, told to the network callbacks and as
	 * the CONNECTIVITY_ACTION broadcast. Robolectric's default network is not validated, which holds back
	 * WorkManager work that needs a network (the telemetry upload, content's sync).
	 */
	public static void goOnline() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// A connected Wi-Fi NetworkInfo for code that reads the older active-network API.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
		// Attached to the network just made active, so this must follow setActiveNetworkInfo.
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
		// Sent last, so receivers read the online state already set.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Stores a user's credentials the way sign-in does. The app then sends Basic auth with USER_KEY (6 characters
	 * or more, else it sends anonymous device credentials) and a password derived from PASSWORD:
	 * {@code <last 6 characters of ANDROID_ID><password>##<unique key>}.
	 */
	public static void signIn(String userKey, String password) {
		Sdk.priv().setCredentials(userKey, password);
	}

	/**
	 * A user the backend stand-in knows, signed in: registers a new user id (an OEM id, no SMS) through the app's
	 * own UserService, which stores its credentials, and credits POINTS to its wallet. Needs {@link #startBackend()}
	 * first. Returns the user key.
	 */
	public static String signInNewUser(BackendStub backend, int points) {
		AtomicReference<Object> outcome = new AtomicReference<>();
		Sdk.service(UserService.class).registerUser(new UserRegistrationRequest(new UserId("test-user-" + users.incrementAndGet())) {
			@Override
			public void onSuccess(UserProfile profile) {
				outcome.set(profile);
			}

			@Override
			public void onFailure(ServiceFailure failure) {
				outcome.set(failure);
			}
		});
		// Registration answers through the callback, and a failure ends the test just below.
		waitUntil(() -> outcome.get() != null);
		if (outcome.get() instanceof ServiceFailure)
			throw new AssertionError("Sign-in failed: " + outcome.get());
		// The key that registration stored.
		String userKey = String.valueOf(Sdk.conf().getProperty(SdkProperties.USER_KEY));
		// Zero points sends no credit request.
		if (points != 0)
			backend.credit(userKey, points, "Test credit");
		return userKey;
	}

	/** Runs CALL with a callback and waits for its outcome: the value it succeeds with, or its ServiceFailure. */
	public static <T> Object outcome(Consumer<LifecycleServiceCallback<T>> call) {
		AtomicReference<Object> result = new AtomicReference<>();
		// A separate flag, because a success value may be null, which the result alone couldn't
		// tell apart from no answer yet.
		AtomicBoolean done = new AtomicBoolean();
		call.accept(new LifecycleServiceCallback<T>() {
			@Override
			public void onSuccess(T value) {
				result.set(value);
				done.set(true);
			}

			@Override
			public void onFailure(ServiceFailure failure) {
				result.set(failure);
				done.set(true);
			}
		});
		waitUntil(done::get);
		return result.get();
	}

	/** Runs the main looper and waits for background work until CONDITION holds (fails after 10 s). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (true) {
			// Main-thread callbacks run before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// Checked after the condition, so one met on the last pass still counts.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Condition not reached within " + TIMEOUT_MILLIS + " ms");
			try {
				// Lets background threads progress between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app's pending work end: REST exchanges (AsyncTasks) and the main looper's queue. */
	public static void settle() {
		// Checks both the active count and the queue, since a task can be queued but not yet
		// running. The looper must be idle too, for results posted back to the main thread.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Runs the BackgroundService's queued work (persistent properties, event sessions) as the JobScheduler runs
	 * it on a device; Robolectric's JobScheduler only records jobs.
	 */
	public static void runBackgroundService() {
		// create() runs onCreate before the work is handed over.
		Robolectric.buildService(BackgroundService.class).create().get()
				.onHandleWork(new Intent(BackgroundService.Job.SINGLE_ACTION.name()));
	}
}
