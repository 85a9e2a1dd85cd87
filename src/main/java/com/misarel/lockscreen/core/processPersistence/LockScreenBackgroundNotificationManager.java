/*
 * Keeps a persistent cache of whether the user has blocked the background notification channel. It
 * also starts or stops the background notification foreground service to follow the
 * persistent-notification feature flag. A callback on the cached value forwards its changes to the
 * analytics service. onInit runs late during app initialization and subscribes to feature-flag
 * changes. It keeps the cache current through block-state broadcasts on API 28 and above, or
 * through a ten-minute poll throttled to one refresh an hour on API 26 and 27, then does one
 * refresh and one service reevaluation.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.os.Build;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenFeatureManager;
import com.misarel.mx.android.delegateUtil.RecurringAction;
import com.misarel.mx.android.serializationUtil.PersistentBoolean;
import com.misarel.mx.android.serializationUtil.specialized.PersistentTimestamp;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;

final class LockScreenBackgroundNotificationManager {

    private static final Logger _ClassLog = Logger.newDefaultInstance().setPolicy(LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(LockScreenBackgroundNotificationManager.class);

    /**
     * Null until the first refresh, and it stays null below API 26, where the cache is never
     * written. LockScreenAppEnv.get().MainPrefs is read when this class loads.
     */
    private static final PersistentBoolean cachedNotifBlockState = PersistentBoolean
                                                                        .constructNew()
                                                                        .setFile(LockScreenAppEnv.get().MainPrefs)
                                                                        .setKey("com.misarel.android.lockScreen.osProcessManagement.LockScreenBackgroundNotificationManager.cachedNotifBlockState")
                                                                        .setNullable()
                                                                        .setInitialValue(null);
    static {
        // Registered once at class load, so changes written by any later refresh reach analytics.
        LockScreenBackgroundNotificationManager.cachedNotifBlockState.addOnChangedEventCallback((b) -> LockScreenAppEnv.getLockScreenAppConfig().analyticsService.reportLockScreenBgNotifBlockDetection(b));
    }

    /**
     * Refreshes only when the stored timestamp is missing or older than refreshPeriod. With one
     * hour, a stamp 40 minutes old returns early, while one 70 minutes old is replaced by now and
     * triggers a refresh. An elapsed time exactly equal to the period also returns early. The
     * stamp is written before the refresh, so a refresh that throws waits a full period before the
     * next try.
     */
    static void displayTimestamp(final PersistentTimestamp timestamp, final TimeSpan refreshPeriod) {
        //refresh the cached block state at most once per refresh period
        final Timestamp now = Timestamp.now();
        if (timestamp.hasValue()
                && timestamp.get().elapsedUntil(now).doesNotExceed(refreshPeriod))
            return;
        timestamp.set(now);
        LockScreenBackgroundNotificationManager.onRefreshCachedNotifBlockState();
    }

    @InvokeOnInit.Late private static void onInit() {
        LockScreenFeatureManager.IsPersistentBackgroundNotificationEnabled.addOnOutputChangedCallback(b -> reevaluateAndUpdatePresence());

        // These three system broadcasts exist from API 28 on; each one triggers a refresh of the
        // cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LockScreenAppEnv.get().newBroadcastReceiverBuilder()
                                  .addIntentFilterAction("android.app.action.APP_BLOCK_STATE_CHANGED")
                                  .setOnReceivedCallback((c, i) -> LockScreenBackgroundNotificationManager.onRefreshCachedNotifBlockState())
                                  .register();
            LockScreenAppEnv.get().newBroadcastReceiverBuilder()
                                  .addIntentFilterAction("android.app.action.NOTIFICATION_CHANNEL_GROUP_BLOCK_STATE_CHANGED")
                                  .setOnReceivedCallback((c, i) -> LockScreenBackgroundNotificationManager.onRefreshCachedNotifBlockState())
                                  .register();
            LockScreenAppEnv.get().newBroadcastReceiverBuilder()
                                  .addIntentFilterAction("android.app.action.NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED")
                                  .setOnReceivedCallback((c, i) -> LockScreenBackgroundNotificationManager.onRefreshCachedNotifBlockState())
                                  .register();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without those broadcasts, a recurring action runs every 10 minutes. It is attached
            // to the app env and given a persisted timestamp and a one-hour period.
            final TimeSpan RefreshPeriod_h = TimeSpan.fromUnit(TimeUnit.HOURS, 1.0);

            final PersistentTimestamp timestampLastBlockStateSubmit = PersistentTimestamp
                                                                            .constructNew()
                                                                            .setFile(LockScreenAppEnv.get().MainPrefs)
                                                                            .setKey("com.misarel.android.lockScreen.osProcessManagement.LockScreenBackgroundNotificationManager.tLastNotifBlockStateSubmitted")
                                                                            .setNullable()
                                                                            .setInitialValue(null);
            RecurringAction
                    .newInstance(null)
                    .attachTo(LockScreenAppEnv.get())
                    .setFixedInterval(TimeUnit.MINUTES, 10.0)
                    .setDelegate(new NotificationTimestampAction(timestampLastBlockStateSubmit, RefreshPeriod_h))
                    .invokeOnceImmediately(false);
        }

        // This one direct refresh at startup covers every API level, since broadcasts only arrive
        // on later changes.
        onRefreshCachedNotifBlockState();

        //Start or stop the foreground service according to the current feature state.
        reevaluateAndUpdatePresence();
    }

    static void onRefreshCachedNotifBlockState() {
        // Does nothing below API 26, leaving the cached value as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            cachedNotifBlockState.set(LockScreenBackgroundNotificationService.notificationChannelAppearsBlockedByUser());
    }

    private static void reevaluateAndUpdatePresence() {
        // The block check only adds a warning to the log; the service is started whether or not
        // the channel appears blocked.
        if (LockScreenFeatureManager.IsPersistentBackgroundNotificationEnabled.isTrue()) {
            _ClassLog.i("Starting associated foreground service...");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean lockScreenBgNotifBlocked = LockScreenBackgroundNotificationService.notificationChannelAppearsBlockedByUser();
                if (lockScreenBgNotifBlocked)
                    _ClassLog.w("LockScreenBackgroundNotificationService.notificationChannelAppearsBlockedByUser() --> true");
            }
            LockScreenAppEnv.get().startForegroundCompatService(LockScreenBackgroundNotificationService.class);
        }
        else {
            _ClassLog.i("Stopping associated foreground service...");
            LockScreenAppEnv.get().stopService(LockScreenBackgroundNotificationService.class);
        }
    }
}
