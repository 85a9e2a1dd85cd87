package com.misarel.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.misarel.lockscreen.core.configs.LockScreenAppConfig;
import com.misarel.lockscreen.core.processPersistence.AppUpdateBroadcastReceiver;
import com.misarel.lockscreen.core.processPersistence.BootCompletedBroadcastListener;
import com.misarel.lockscreen.core.processPersistence.LockScreenAppLaunchType;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.lockscreen.core.processPersistence.LockScreenPersistenceMethodType;
import com.misarel.lockscreen.core.processPersistence.LockScreenWatchdogTimeoutReceiver;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Keeping the lock screen's process around: the boot and app-update receivers are declared (an update
 * is reported as the launch type), a watchdog alarm is kept a minute ahead and its timeout is reported
 * over IPC, a turned-off screen selects the background activity as the persistence method and starts
 * it (resumed while the system lock screen shows, it moves back, also with an opaque status bar), and
 * MEO's configuration leaves the notification services off.
 */
@RunWith(MeoAppTestRunner.class)
public class ProcessPersistenceTest extends LockScreenJobTestBase {

    @Test
    public void receiversWatchdogAndBackgroundActivity() throws Exception {
        Context app = LockScreenTestEnv.app();

        // Boot and app update start the process through declared receivers.
        assertTrue(receives(new Intent(Intent.ACTION_BOOT_COMPLETED), BootCompletedBroadcastListener.class));
        assertTrue(receives(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED), AppUpdateBroadcastReceiver.class));
        assertEquals(LockScreenAppLaunchType.UNKNOWN, LockScreenModule.get().getInferredAppLaunchType());
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        LockScreenTestEnv.idle();
        assertEquals(LockScreenAppLaunchType.POST_APP_UPDATE, LockScreenModule.get().getInferredAppLaunchType());

        // The watchdog alarm: about a minute ahead, for the timeout receiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm watchdog = watchdogAlarm(alarms);
        assertNotNull("the watchdog alarm is set", watchdog);
        assertEquals(AlarmManager.RTC_WAKEUP, watchdog.getType());
        long ahead = watchdog.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("about a minute ahead: " + ahead, ahead > 20_000 && ahead <= 60_000);
        // When it fires (the process failed to push it on), the timeout goes out as an app-monitor IPC event.
        shadowOf(LockScreenTestEnv.app()).clearBroadcastIntents();
        watchdog.operation.send();
        LockScreenTestEnv.idle();
        assertTrue("the watchdog timeout is broadcast", sentBroadcastMentioning("com.misarel.androidCommon.APP_MONITOR_EVENT_BROADCAST_ACTION", "watchdog-timer had elapsed"));

        // Screen off: the lock screen's presence starts the background activity.
        shadowOf(LockScreenTestEnv.app()).clearNextStartedActivities();
        LockScreenTestEnv.screenOff();
        assertTrue(LockScreenTestEnv.isLockScreenAlive());
        Intent started = LockScreenTestEnv.nextStartedActivity(LockScreenBackgroundActivity.class);
        assertNotNull("the background activity is started", started);
        ActivityController<LockScreenBackgroundActivity> background = Robolectric.buildActivity(LockScreenBackgroundActivity.class, started).setup();
        assertTrue(background.get().IsActive.get());
        LockScreenTestEnv.screenOn();
        assertFalse("it stays while the lock screen is up", background.get().isFinishing());

        // Once the lock screen is gone and the last app activity closes with the screen on, the
        // priority checks pick the method again.
        LockScreenTestEnv.exitLockScreen();
        background.pause().stop().destroy();
        assertEquals(LockScreenPersistenceMethodType.INITIATION_FOREGROUND_SERVICE, LockScreenPersistenceMethodType.AutoSelection.get());

        // MEO's configuration has the background notifications off: no notification service is started.
        assertNull(shadowOf(LockScreenTestEnv.app()).getNextStartedService());
    }

    @Test
    public void resumedWhileTheSystemLockScreenShowsTheBackgroundActivityMovesBack() throws Exception {
        LockScreenAppConfig appConfig = LockScreenTestEnv.liveAppConfig();
        Float maxAspectRatio = appConfig.maxSupportedAspectRatio;
        // The display counts as too wide, so each resume makes the status bar opaque.
        appConfig.maxSupportedAspectRatio = 1f;
        try {
            shadowOf(LockScreenTestEnv.app()).clearNextStartedActivities();
            LockScreenTestEnv.screenOff();
            Intent started = LockScreenTestEnv.nextStartedActivity(LockScreenBackgroundActivity.class);
            ActivityController<LockScreenBackgroundActivity> background = Robolectric.buildActivity(LockScreenBackgroundActivity.class, started).setup();
            background.pause();

            // Screen on with the system lock screen up: resumed again, it hides itself.
            shadowOf((KeyguardManager) LockScreenTestEnv.app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
            LockScreenTestEnv.screenOn();
            background.resume();
            LockScreenTestEnv.idle();
            assertTrue(shadowOf(background.get()).isTaskMovedToBack());
            background.pause().stop().destroy();
        } finally {
            appConfig.maxSupportedAspectRatio = maxAspectRatio;
        }
    }

    private static boolean receives(Intent intent, Class<?> receiver) {
        Context app = LockScreenTestEnv.app();
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0);
        for (ResolveInfo info : found) {
            if (receiver.getName().equals(info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    private static ShadowAlarmManager.ScheduledAlarm watchdogAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                if (intent.getComponent() != null && LockScreenWatchdogTimeoutReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                    return alarm;
                }
            }
        }
        return null;
    }

    private static boolean sentBroadcastMentioning(String action, String text) {
        for (Intent intent : shadowOf(LockScreenTestEnv.app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction()) && intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    if (String.valueOf(intent.getExtras().get(key)).contains(text)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
