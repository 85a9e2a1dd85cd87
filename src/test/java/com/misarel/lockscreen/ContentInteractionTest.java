package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.misarel.backend.BackendStub;
import com.misarel.backend.ContentEndpoints;
import com.misarel.content.ContentTestEnv;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.content.interaction.InteractionGestureConfig;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.mx.android.serializationUtil.PersistentEnum;
import com.misarel.testsupport.MeoAppTestRunner;
import com.misarel.testsupport.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Opening content per MeoSdkClient's ContentInteractionConfig, with own ads the content's sync
 * downloaded from the backend stand-in: an ad without a content type opens on a content tap, news
 * through the prompt button, each after a confirmation tap on the ad, which exits the lock screen
 * into the ad's action link. In the icon swipe mode with circle graphics, the pull-up draws its circle.
 */
@RunWith(MeoAppTestRunner.class)
public class ContentInteractionTest extends LockScreenJobTestBase {

    @Test
    public void contentTapOrButtonTapThenConfirmationTapOpensTheOwnAdsLink() throws Exception {
        BackendStub backend = ContentTestEnv.start();
        // no content type (first, by priority): a content tap; news (contentTypeId 1): the button
        ContentEndpoints.addSchedule(backend, "{\"scheduleId\":10,\"typeId\":1,\"priorityId\":1,\"adSet\":[{\"adId\":\"tap\",\"key\":1101}]}");
        ContentEndpoints.addSchedule(backend, ContentTestEnv.ownAdSchedule(11, "", "news"));
        ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("tap", "Tap"));
        ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("news", "News"));
        ContentTestEnv.signInAndSync(backend);
        // Content opens once the lock screen tutorial was completed (LockScreenAppPrefs.AreWidgetsInteractable).
        LockScreenAppEnv.get().LockScreenAppPrefs.onTutorialCompleted();

        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        assertEquals("Tap", overlay.getFeaturedAd().getTitle());
        tapCenter();
        assertEquals(LockScreenUiStage.TAP_TO_EXIT_PROMPT, overlay.getCurrentUiStage());
        tapCenter();
        assertOpened("http://example.com/tap");

        // the next lock screen waits for the content's work after the opening (the BackgroundService's job);
        // the first ad's schedule then waits its 15 minutes, so the news is featured
        SdkTestSupport.runBackgroundService();
        overlay = LockScreenTestEnv.showLockScreen();
        assertEquals("News", overlay.getFeaturedAd().getTitle());
        tapCenter();
        assertEquals(LockScreenUiStage.IDLE, overlay.getCurrentUiStage());
        View promptButton = overlay.findViewById(R.id.interactionPromptButton);
        assertEquals(View.VISIBLE, promptButton.getVisibility());
        promptButton.performClick();
        LockScreenTestEnv.idle();
        assertEquals(LockScreenUiStage.TAP_TO_EXIT_PROMPT, overlay.getCurrentUiStage());
        tapCenter();
        assertOpened("http://example.com/news");
    }

    @Test
    public void inTheConfirmationPromptATapOnTheFadedPromptButtonConfirms() throws Exception {
        BackendStub backend = ContentTestEnv.start();
        ContentEndpoints.addSchedule(backend, ContentTestEnv.ownAdSchedule(11, "", "news"));
        ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("news", "News"));
        ContentTestEnv.signInAndSync(backend);
        LockScreenAppEnv.get().LockScreenAppPrefs.onTutorialCompleted();

        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        View promptButton = overlay.findViewById(R.id.interactionPromptButton);
        float[] button = LockScreenTestEnv.centerOf(promptButton);
        promptButton.performClick();
        // The lower widget pane fades out while the prompt shows (a lock screen frame per idle
        // step); its hidden button takes no tap, which confirms as a tap elsewhere does.
        for (int i = 0; i < 10; i++) {
            LockScreenTestEnv.idle();
        }
        assertEquals(0f, overlay.findViewById(R.id.lowerWidgetPane).getAlpha(), 0f);
        assertEquals(LockScreenUiStage.TAP_TO_EXIT_PROMPT, overlay.getCurrentUiStage());
        LockScreenTestEnv.tap(button[0], button[1]);
        assertOpened("http://example.com/news");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void iconSwipeWithCircleGraphicsDrawsACircleWhileDraggingAndOnRelease() throws Exception {
        BackendStub backend = ContentTestEnv.start();
        ContentEndpoints.addSchedule(backend, "{\"scheduleId\":10,\"typeId\":1,\"priorityId\":1,\"adSet\":[{\"adId\":\"tap\",\"key\":1101}]}");
        ContentEndpoints.addAd(backend, ContentTestEnv.ownAd("tap", "Tap"));
        ContentTestEnv.signInAndSync(backend);
        LockScreenAppEnv.get().LockScreenAppPrefs.onTutorialCompleted();
        LockScreenTestEnv.liveAppConfig().contentInteractionConfig.setStandardInputMode(LockScreenConfiguration.InteractionMode.ICON_SWIPE);
        ((PersistentEnum<InteractionGestureConfig.GraphicsImpl>) InteractionGestureConfig.SelectedGraphicsImpl).set(InteractionGestureConfig.GraphicsImpl.CIRCLE_BASED);

        LockScreenOverlay overlay = LockScreenTestEnv.showLockScreen();
        int circlesAtRest = circlesDrawn(overlay);
        // Pulled up from the bottom edge, left of the unlock slider, short of the threshold.
        View window = LockScreenTestEnv.window();
        float x = 40, y = window.getHeight() - 10;
        long downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            LockScreenTestEnv.idleFor(16);
            window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 8 * i, 0));
        }
        int circlesWhileDragging = circlesDrawn(overlay);
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 40, 0));
        assertEquals("a circle follows the drag", circlesAtRest + 1, circlesWhileDragging);
        assertEquals("a circle shrinks back on release", circlesAtRest + 1, circlesDrawn(overlay));
    }

    /** How many circles the lock screen's effects panel draws. */
    private static int circlesDrawn(LockScreenOverlay overlay) {
        final int[] count = {0};
        overlay.FxPanel.draw(new Canvas(Bitmap.createBitmap(overlay.FxPanel.getWidth(), overlay.FxPanel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    private static void tapCenter() {
        View window = LockScreenTestEnv.window();
        LockScreenTestEnv.tap(window.getWidth() / 2f, window.getHeight() / 2f);
    }

    /** The lock screen exited into the ad's action link: a VIEW of URL (the app may start its own activities too). */
    private static void assertOpened(String url) {
        LockScreenTestEnv.idleFor(2000);
        assertFalse(LockScreenTestEnv.isLockScreenAlive());
        Intent started = LockScreenTestEnv.nextStartedActivity(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertNotNull("no VIEW started", started);
        assertEquals(Uri.parse(url), started.getData());
    }
}
