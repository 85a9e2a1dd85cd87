/*
 * The test drives launchTutorial twice through one callbacks object whose two methods append to
 * the shared events list, so each assertion compares the full sequence of outcomes heard so far.
 * The tutorial advances as a user would: each page is found through shownPage and findPage, its
 * proceed button is clicked, view animations are finished and the looper is idled before the next
 * page is looked up. Between the two tutorials the unlock is a horizontal drag from the slider
 * icon's centre to the lock icon's x.
 */
package com.misarel.lockscreen;

import static com.misarel.lockscreen.LockScreenTestEnv.centerOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.misarel.lockscreen.api.LockScreenTutorialCallbacks;
import com.misarel.lockscreen.api.LockScreenTutorialPageLayout;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.FirstUnlockTutorialState;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * LockScreenService.launchTutorial as MainActivity calls it after onboarding: without the overlay
 * permission the callbacks hear "aborted"; with it the lock screen shows MeoSdkClient's first-unlock
 * tutorial pages, the user unlocks, the post-unlock tutorial page follows and the callbacks hear
 * "completed".
 */
public class TutorialTest extends LockScreenJobTestBase {

    /**
     * JUnit makes a new instance for each test method, so the list starts empty each time; it is
     * cleared by hand between the two launches inside the one test.
     */
    private final List<String> events = new ArrayList<>();

    private final LockScreenTutorialCallbacks callbacks = new LockScreenTutorialCallbacks() {
        @Override
        public void onLockScreenTutorialCompleted() {
            events.add("completed");
        }

        @Override
        public void onLockScreenTutorialAborted(AbortReason reason) {
            // The reason is joined by string concatenation, so its toString decides the text, as
            // in "aborted: MISSING_OVERLAY_DRAW_PERMISSION".
            events.add("aborted: " + reason);
        }
    };

    /**
     * The tutorial page shown last in the lock screen's tutorial layer (a dismissed page stays in
     * the layout until its fade-out animation ends, which Robolectric doesn't play).
     */
    private static LockScreenTutorialPageLayout shownPage(LockScreenOverlay overlay) {
        return findPage(overlay.findViewById(R.id.tutorialOverlayDest));
    }

    /**
     * Depth-first search that returns the first page that is shown, or null. Children are scanned
     * from last to first, so the most recently added child is tried first. A null view fails both
     * instanceof checks and yields null.
     */
    private static LockScreenTutorialPageLayout findPage(View view) {
        if (view instanceof LockScreenTutorialPageLayout && view.isShown()) {
            return (LockScreenTutorialPageLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                LockScreenTutorialPageLayout page = findPage(((ViewGroup) view).getChildAt(i));
                if (page != null) return page;
            }
        }
        return null;
    }

    @Test
    public void launchTutorialRunsTheTutorialsAndReportsTheOutcome() {
        // Without the permission the launch is expected to give up at once, so one idle is enough
        // and no lock screen comes up.
        ShadowSettings.setCanDrawOverlays(false);
        LockScreenTestEnv.service().launchTutorial(callbacks);
        LockScreenTestEnv.idle();
        assertEquals(List.of("aborted: MISSING_OVERLAY_DRAW_PERMISSION"), events);
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        events.clear();

        ShadowSettings.setCanDrawOverlays(true);
        LockScreenTestEnv.service().launchTutorial(callbacks);
        LockScreenTestEnv.idleFor(1000);
        LockScreenOverlay overlay = LockScreenTestEnv.overlay();
        assertNotNull(overlay);

        // First-unlock tutorial: page 1, then page 2, which waits for the user to unlock.
        LockScreenTutorialPageLayout page1 = shownPage(overlay);
        assertNotNull(page1);
        assertEquals(FirstUnlockTutorialState.ACTIVE, overlay.getCurrentFirstUnlockTutorialState());
        page1.getProceedButton().performClick();
        LockScreenTestEnv.idle();
        // The click starts a page transition; animations are ended and time moved on so that the
        // next page is in place before it is looked up.
        LockScreenTestEnv.finishViewAnimations();
        LockScreenTestEnv.idleFor(1000);
        LockScreenTutorialPageLayout page2 = shownPage(overlay);
        assertNotNull(page2);
        // Identity is compared, so a second lookup that found the first page again would fail
        // here.
        assertTrue(page2 != page1);
        assertEquals(FirstUnlockTutorialState.ACTIVE_PENDING_USER_INPUT, overlay.getCurrentFirstUnlockTutorialState());

        float[] slider = centerOf(overlay.findViewById(R.id.sliderIcon));
        float[] lock = centerOf(overlay.findViewById(R.id.lockIcon));
        // The drag keeps the slider's own y and ends at the lock icon's x, which is the complete
        // unlock input.
        LockScreenTestEnv.drag(slider[0], slider[1], lock[0], slider[1]);
        LockScreenTestEnv.idleFor(1000);

        // Post-unlock tutorial: its page, then the exit completes.
        LockScreenTutorialPageLayout postUnlockPage = shownPage(overlay);
        assertNotNull(postUnlockPage);
        // Nothing has been reported after the unlock: completion is expected only once the
        // post-unlock page is dismissed.
        assertTrue(events.isEmpty());
        postUnlockPage.getProceedButton().performClick();
        LockScreenTestEnv.idle();
        LockScreenTestEnv.finishViewAnimations();
        LockScreenTestEnv.idleFor(2000);

        assertEquals(List.of("completed"), events);
        // Besides the callback, completion is kept in the app preferences.
        assertTrue(LockScreenAppEnv.get().LockScreenAppPrefs.HasCompletedTutorial.get());
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
    }
}
