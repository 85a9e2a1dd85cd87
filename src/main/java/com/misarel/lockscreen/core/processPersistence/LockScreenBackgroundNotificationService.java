/*
 * Builds the foreground notification for the lock screen background service. A static
 * NotificationSpecs is created with an initializer object and passed to the
 * AbstractNotificationService base in the constructor, so every instance shares one channel, id,
 * icon, tap intent and body text. initialize fills those specs from the lock screen app config.
 * When no body text is configured, it switches to low-profile mode. A late init hook adds debug
 * tooling: on Android O and later, a button logs whether the user blocked the channel; on Android
 * P and later, three receivers log block-state change broadcasts.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.lockscreen.core.configs.LockScreenBackgroundNotificationConfig;
import com.misarel.mx.android.environmentUtil.AbstractNotificationService;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.androidlib.StringWrapper;

public final class LockScreenBackgroundNotificationService extends AbstractNotificationService
{
    //region CONSTANTS

    private static final Logger _ClassLog = Logger.newDefaultInstance()
            .setPolicy(LogPolicy.ALLOW_ALL)
            .setTagFromDisplayNameOf(LockScreenBackgroundNotificationService.class);

    /**
     * Shared by every instance through the constructor and read again by
     * notificationChannelAppearsBlockedByUser, so the block check always looks at the same channel
     * id the notification is posted on.
     */
    private static final NotificationSpecs notifSpecs = new NotificationSpecs(BackgroundNotificationSpecsInitializer.INSTANCE);

    /**
     * Mutates the given specs in place and returns nothing; it reads the lock screen app config
     * and environment, so both must be available when it runs.
     */
    static void initialize(NotificationSpecs specs) {
        LockScreenBackgroundNotificationConfig backgroundNotifConfig =
                LockScreenAppEnv.getLockScreenAppConfig().backgroundNotifConfig;

        specs.channelId = "lockscreen_bg_service";
        specs.channelName = "Lock Screen Background Service";
        specs.instanceId = 5342;
        specs.instanceIconResId = backgroundNotifConfig.iconResId;
        // Request code 0 with FLAG_UPDATE_CURRENT means a rebuilt matching intent reuses one
        // PendingIntent and replaces its extras instead of adding a second one.
        specs.instanceContentIntent = LockScreenAppEnv.get().newBgNotificationTapResponseIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Without a configured body text the notification is shown in low-profile mode
        StringWrapper bodyText = backgroundNotifConfig.bodyText;
        if (bodyText != null)
        {
            // The configured wrapper is resolved against the application context into a plain
            // string here, once, when the specs are filled.
            specs.instanceBodyText = bodyText.toValue(LockScreenAppEnv.getApplication());
            specs.lowProfile = Boolean.FALSE;
        }
        else
        {
            specs.instanceBodyText = null;
            specs.lowProfile = Boolean.TRUE;
        }

        // Debuggable builds prefix the body text with the channel id
        if (LockScreenAppEnv.get().isDebuggable())
            specs.instanceBodyText = "[" + specs.channelId + "] " + specs.instanceBodyText;
    }

    //endregion CONSTANTS

    // region Constructors

    public LockScreenBackgroundNotificationService()
    {
        super(notifSpecs);
    }

    // endregion: Constructors

    // region: SDK_#region: Dev. Notification Service: Debug-utility logic

    @InvokeOnInit.Late
    private static void debugUtil_onInit()
    {
        // Notification channels exist only from Android O, so the channel-block debug button is
        // registered only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager
                    .registerButton(IDebugControlGroup.LOCK_SCREEN,
                            "[Perm. BG Notif.] Log whether appears blocked by user",
                            ignored -> {
                                _ClassLog.d("Notification channel appears blocked by user? --> "
                                        + notificationChannelAppearsBlockedByUser());
                            });
        }

        // The three block-state broadcast actions exist from Android P; each receiver only logs
        // the action name and ignores the context and intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // --------

            LockScreenAppEnv.get().newBroadcastReceiverBuilder()
                    .addIntentFilterAction(NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED)
                    .setOnReceivedCallback((context, intent) -> {
                        _ClassLog.d("Broadcast received for action: \""
                                + "ACTION_APP_BLOCK_STATE_CHANGED" + "\"");
                    })
                    .register();

            // --------

            LockScreenAppEnv.get().newBroadcastReceiverBuilder()
                    .addIntentFilterAction(NotificationManager.ACTION_NOTIFICATION_CHANNEL_GROUP_BLOCK_STATE_CHANGED)
                    .setOnReceivedCallback((context, intent) -> {
                        _ClassLog.d("Broadcast received for action: \""
                                + "ACTION_NOTIFICATION_CHANNEL_GROUP_BLOCK_STATE_CHANGED" + "\"");
                    })
                    .register();

            // --------

            LockScreenAppEnv.get().newBroadcastReceiverBuilder()
                    .addIntentFilterAction(NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED)
                    .setOnReceivedCallback((context, intent) -> {
                        _ClassLog.d("Broadcast received for action: \""
                                + "ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED" + "\"");
                    })
                    .register();
        }
    }

    /**
     * Asks the environment's notification manager extension about the channel id held in
     * notifSpecs; the annotation marks this as needing Android O, where channels exist.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean notificationChannelAppearsBlockedByUser()
    {
        return LockScreenAppEnv.get().getNotificationManagerExt().channelAppearsBlockedByUser(
                notifSpecs.channelId);
    }

    // endregion: SDK_#region: Dev. Notification Service: Debug-utility logic
}
