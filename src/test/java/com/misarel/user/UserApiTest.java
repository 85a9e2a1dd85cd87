package com.misarel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.misarel.backend.BackendStub;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;
import com.misarel.user.core.engine.UserEngine;
import com.misarel.user.api.Gender;
import com.misarel.user.api.Interests;
import com.misarel.user.api.OnboardingTask;
import com.misarel.user.api.OnboardingTaskType;
import com.misarel.user.api.Provinces;
import com.misarel.user.api.UserAddress;
import com.misarel.user.api.UserAddressClone;
import com.misarel.user.api.UserProfile;
import com.misarel.user.api.UserProfileClone;
import com.misarel.user.api.UserService;
import com.misarel.user.api.wallet.UserWallet;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The user API against the backend stand-in, after the user signed in. */
@RunWith(MeoAppTestRunner.class)
public class UserApiTest {

	/**
	 * Passed to getBalance as the balance to read; the test expects the reward of 100 there.
	 */
	private static final int POINTS = 3;

	@Test
	public void profileAddressAspectsTasksAndWalletComeFromTheServer() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		// Zero points means no credit is made, so the single transaction expected at the end comes
		// from the profile edit alone.
		SdkTestSupport.signInNewUser(backend, 0);
		UserService users = Sdk.service(UserService.class);

		// Edits go through a clone of the cached profile. The upload's success is awaited before
		// the cached username is read, so the check sees the cache after the upload.
		UserProfileClone edit = users.getUserProfile().getClone().setUsername("ana").setGender(Gender.MALE);
		UserTestSupport.<UserProfile>await(callback -> users.uploadUserProfile(edit, callback));
		assertEquals("ana", users.getUserProfile().getUsername());

		UserAddressClone address = users.getUserProfile().getAddressClone().setFirstName("Ana").setStreetName("Main street")
				.setStreetNumber("1").setPostcode("3511 AA").setCityName("Utrecht");
		UserAddress saved = UserTestSupport.await(callback -> users.uploadUserAddress(address, callback));
		assertNotNull(saved.getId());
		UserProfile downloaded = UserTestSupport.await(users::downloadUserProfile);
		assertEquals("Utrecht", downloaded.getAddress().getCityName());
		assertEquals(Gender.MALE, downloaded.getGender());
		// A second address upload replaces the stored one, so the next download shows the new
		// city.
		UserAddressClone changed = users.getUserProfile().getAddressClone().setPostcode("4000-322").setCityName("Porto");
		UserTestSupport.<UserAddress>await(callback -> users.uploadUserAddress(changed, callback));
		assertEquals("Porto", UserTestSupport.<UserProfile>await(users::downloadUserProfile).getAddress().getCityName());

		Interests interests = UserTestSupport.await(users::downloadInterests);
		assertEquals(8, interests.size());
		assertEquals("Music", interests.get("music").getText());
		Provinces provinces = UserTestSupport.await(users::downloadProvinces);
		assertEquals(12, provinces.size());
		// getProvinces reads the cache the download just filled, not the value the callback
		// returned.
		assertEquals("NL-DR", users.getProvinces().get(0).getKey());

		List<OnboardingTask> tasks = UserTestSupport.await(callback -> users.downloadOnboardingTasks(callback, OnboardingTaskType.OVERLAY));
		assertEquals(OnboardingTaskType.OVERLAY, tasks.get(0).getTask());
		assertEquals(null, tasks.get(0).getArg(0));

		// Filling the gender earned its reward: the balance and the transaction behind it.
		UserWallet wallet = UserTestSupport.await(users::downloadUserTransactions);
		assertEquals(new BigDecimal(100), wallet.getBalance(POINTS).getValue());
		assertEquals(1, wallet.getTransactions().size());
		// The cached wallet matches the downloaded one, so downloading the transactions also
		// refreshed getUserWallet.
		assertEquals(new BigDecimal(100), users.getUserWallet().getBalance(POINTS).getValue());
	}

	@Test
	public void newUserKeyRefreshesTheProfileInTheBackground() throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.signInNewUser(backend, 0);
		// the sign-in's own profile download ends first: while it is queued or running, a new one isn't added
		SdkTestSupport.waitUntil(() -> profileDownloads().stream().allMatch(work -> work.getState().isFinished()));
		// With WorkManager's profile work finished, settle also waits out pending REST exchanges
		// and looper work, so the count taken next cannot still grow.
		SdkTestSupport.settle();
		UserService users = Sdk.service(UserService.class);
		int downloads = backend.received("GET", "/user").size();

		// Writing the same global user key back must not count as a change, so no profile download
		// follows.
		Sdk.conf().setProperty(SdkProperties.GLOBAL_USER_KEY, Sdk.conf().getProperty(SdkProperties.GLOBAL_USER_KEY));
		SdkTestSupport.settle();
		assertEquals(downloads, backend.received("GET", "/user").size());

		// A different key makes the cached profile invalid at once, before any download, and
		// exactly one more profile GET then refreshes it.
		Sdk.conf().setProperty(SdkProperties.GLOBAL_USER_KEY, "01-01:0000000000999999");
		assertFalse(users.getUserProfile().isValid());
		SdkTestSupport.waitUntil(() -> users.getUserProfile().isValid());
		assertEquals(downloads + 1, backend.received("GET", "/user").size());
	}

	/**
	 * Looks up the unique work named by the profile worker's canonical class name. get blocks on
	 * WorkManager's future, and an interrupt or failure fails the test.
	 */
	private static List<WorkInfo> profileDownloads() {
		try {
			return WorkManager.getInstance(RuntimeEnvironment.getApplication())
					.getWorkInfosForUniqueWork(UserEngine.UserProfileWorker.class.getCanonicalName()).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new AssertionError(e);
		}
	}
}
