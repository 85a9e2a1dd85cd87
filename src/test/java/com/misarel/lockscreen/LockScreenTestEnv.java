package com.misarel.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.misarel.lockscreen.api.LockScreenDebugService;
import com.misarel.lockscreen.api.LockScreenService;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenRootLayout;
import com.misarel.lockscreen.core.presence.LockScreenPresenceScope;
import com.misarel.sdk.api.MisarelSdkDefaults;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The device side of the lock screen's tests: the screen turning off and on, the overlay permission,
 * and finding the lock screen window the app added. The app (MeoApp) has started before each test;
 * the SDK and the lock screen module live as long as Robolectric's sandbox, so each test begins by
 * taking the lock screen back to its idle state.
 */
public final class LockScreenTestEnv {

    /**
     * Static helpers only, so there are no instances.
     */
    private LockScreenTestEnv() {
    }

    /**
     * Screen on, overlay permission granted, no lock screen shown, not paused. The lock screen renders
     * from Choreographer frame callbacks it re-posts every frame; frames run as the clock advances
     * (16 ms apart), so idle() lets 50 ms pass.
     */
    static void reset() {
        // With the choreographer paused, frames run only as the clock advances, 16 ms apart. This
        // is set before screenOn, which idles, so about 3 frames run per idle().
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowSettings.setCanDrawOverlays(true);
        // Clears any snooze left by an earlier test before the screen turns on. exitLockScreen
        // comes last and removes any instance that the screen turning on left shown.
        service().enableLockscreen();
        screenOn();
        exitLockScreen();
    }

    static Application app() {
        return LockScreenAppEnv.getApplication();
    }

    /**
     * The lock screen environment's own configuration (getLockScreenAppConfig() hands out clones), for
     * flags no API sets, such as the pass code feature.
     */
    static com.misarel.lockscreen.core.configs.LockScreenAppConfig liveAppConfig() throws ReflectiveOperationException {
        // Read by field name through reflection, so renaming the field breaks this at run time
        // with NoSuchFieldException. The object returned is the live one, so changes to it apply
        // without any further call.
        java.lang.reflect.Field field = LockScreenAppEnv.class.getDeclaredField("appConfig");
        field.setAccessible(true);
        return (com.misarel.lockscreen.core.configs.LockScreenAppConfig) field.get(LockScreenAppEnv.get());
    }

    static LockScreenService service() {
        return MisarelSdkDefaults.getService(LockScreenService.class);
    }

    static void idle() {
        idleFor(50);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void screenOff() {
        setScreen(false);
    }

    public static void screenOn() {
        setScreen(true);
    }

    private static void setScreen(boolean on) {
        // Power and display state are set before the broadcast, so receivers that query them see
        // the new state.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(on ? Display.STATE_ON : Display.STATE_OFF);
        app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        // Lets the queued broadcast reach the receivers, along with the frames that follow it.
        idle();
    }

    static void exitLockScreen() {
        MisarelSdkDefaults.getService(LockScreenDebugService.class).forceExitLockScreen();
        idle();
    }

    /** The next activity the app started of the given class (others started before it are dropped), or null. */
    static Intent nextStartedActivity(Class<? extends android.app.Activity> activityClass) {
        // Implicit intents have no component, so they are never matched here.
        return nextStartedActivity(intent -> intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName()));
    }

    /** The next activity the app started that MATCHES (others started before it are dropped), or null. */
    static Intent nextStartedActivity(Predicate<Intent> matches) {
        Intent intent;
        // The loop body is empty: each non-matching intent is consumed and dropped. When nothing
        // matches, the whole queue is drained and null is returned.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null && !matches.test(intent)) {
        }
        return intent;
    }

    static boolean isLockScreenAlive() {
        return LockScreenPresenceScope.IsInstanceAlive.get();
    }

    /** The lock screen's overlay windows the app added (one at most while one instance is shown). */
    static List<LockScreenRootLayout> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        List<LockScreenRootLayout> windows = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (view instanceof LockScreenRootLayout) {
                windows.add((LockScreenRootLayout) view);
            }
        }
        return windows;
    }

    /** The lock screen's overlay window, or null when none is shown. */
    static LockScreenRootLayout window() {
        List<LockScreenRootLayout> windows = windows();
        // Only the first window is returned if more than one was added.
        return windows.isEmpty() ? null : windows.get(0);
    }

    /** Drags a finger over the lock screen window from (x0, y0) to (x1, y1) in steps, then lifts it. */
    static void drag(float x0, float y0, float x1, float y1) {
        dragThrough(10, new float[] {x0, y0}, new float[] {x1, y1});
    }

    /** Moves a finger over the lock screen window through the given points (x, y), then lifts it. */
    static void dragThrough(float[]... points) {
        dragThrough(5, points);
    }

    /** As dragThrough, with the given number of moves (16 ms apart) from each point to the next. */
    private static void dragThrough(int steps, float[]... points) {
        // A shown lock screen window is required; with none, window() is null and the dispatch
        // throws.
        final View window = window();
        // Every event of one gesture shares the same down time.
        final long downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int p = 1; p < points.length; p++) {
            for (int i = 1; i <= steps; i++) {
                // The clock advances 16 ms, about one frame, before each move. drag makes 10 moves
                // (160 ms); dragThrough with 4 points makes 3 × 5 = 15 moves (240 ms).
                idleFor(16);
                window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    points[p - 1][0] + (points[p][0] - points[p - 1][0]) * i / steps,
                    points[p - 1][1] + (points[p][1] - points[p - 1][1]) * i / steps, 0));
            }
        }
        final float[] last = points[points.length - 1];
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle();
    }

    /**
     * Plays the view animations of the lock screen window to their end, as drawing frames on a
     * device does (Robolectric draws none), so their end listeners run.
     */
    static void finishViewAnimations() {
        finishAnimationsOf(window());
        idle();
    }

    private static void finishAnimationsOf(View view) {
        if (view == null) {
            return;
        }
        final Animation animation = view.getAnimation();
        if (animation != null && !animation.hasEnded()) {
            // The first call starts the animation at now. The second call goes 1 ms past its full
            // duration, so it ends and its end listener runs.
            final long now = AnimationUtils.currentAnimationTimeMillis();
            animation.getTransformation(now, new Transformation());
            animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
        }
        if (view instanceof ViewGroup) {
            // Recurses so that animations on nested children end too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishAnimationsOf(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A tap on the lock screen window at (x, y). */
    static void tap(float x, float y) {
        final View window = window();
        final long downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up are 16 ms apart, short enough to count as a tap.
        idleFor(16);
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The centre of a view of the lock screen window, in window coordinates. */
    static float[] centerOf(View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        // For example, a view at (100, 200) sized 50 × 40 gives (125, 220).
        return new float[] {location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /** Turns the screen off and on again, so a lock screen instance is shown to the user. */
    static LockScreenOverlay showLockScreen() {
        // Screen off brings a lock screen instance up; screen on shows it to the user.
        screenOff();
        screenOn();
        return overlay();
    }

    public static LockScreenOverlay overlay() {
        LockScreenRootLayout window = window();
        return (window == null) ? null : (LockScreenOverlay) window.getLockScreen();
    }
}
