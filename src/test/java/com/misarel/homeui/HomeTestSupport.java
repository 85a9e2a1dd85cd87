package com.misarel.homeui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.backend.BackendStub;
import com.misarel.homeui.api.HomeUiProperties;
import com.misarel.homeui.core.R;
import com.misarel.homeui.core.engine.ui.TabContainerActivity;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.api.OnboardingStatus;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.meoapp.integration.MainActivity;
import com.misarel.testsupport.SdkTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The home and shop tests' way in: the app started by a signed-in user whose onboarding is done. */
public final class HomeTestSupport {

	/**
	 * Keeps each built activity's controller so leaveAndReturn can drive its lifecycle.
	 */
	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

	private HomeTestSupport() {
	}

	/** Starts the backend stand-in with a signed-in user holding POINTS; the home tutorial is already seen. */
	public static BackendStub signedIn(int points) throws Exception {
		BackendStub backend = SdkTestSupport.startBackend();
		SdkTestSupport.signInNewUser(backend, points);
		Sdk.conf().setProperty(OnboardingProperties.ONBOARDING_STATUS, OnboardingStatus.TUTORIAL_COMPLETED);
		Sdk.conf().setProperty(HomeUiProperties.HOME_TUTORIAL_OVERLAY, false);
		return backend;
	}

	/** Launches the app: MainActivity opens the home module. */
	public static TabContainerActivity startHome() {
		// MainActivity starts TabContainerActivity, which Robolectric only records, so started()
		// must build it.
		Robolectric.buildActivity(MainActivity.class).setup();
		return started(TabContainerActivity.class);
	}

	/** Builds the activity the app started last, which must be a TYPE. */
	public static <A extends Activity> A started(Class<A> type) {
		// Each started intent is taken from the recorded queue once, so the most recent start not
		// yet taken is used.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails when that start was of another activity class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		idle();
		return controller.get();
	}

	/** The user leaves ACTIVITY (e.g. for a system screen it opened) and comes back. */
	public static void leaveAndReturn(Activity activity) {
		CONTROLLERS.get(activity).pause().stop().restart().start().resume();
		idle();
	}

	/** The fragment of the home module's tab now shown. */
	public static Fragment shownTab(TabContainerActivity home) {
		NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
		// The primary navigation fragment is the tab destination now shown.
		return host.getChildFragmentManager().getPrimaryNavigationFragment();
	}

	/** The home tab's card at POSITION (scrolled into view). */
	public static View card(TabContainerActivity home, int position) {
		RecyclerView cards = home.findViewById(R.id.homeCardList);
		// The RecyclerView holds views only for laid-out positions. Without the scroll and idle,
		// the holder at POSITION may be null.
		cards.scrollToPosition(position);
		idle();
		return cards.findViewHolderForAdapterPosition(position).itemView;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
