/*
 * Runs the initialization notification service and tracks its live instances in a static
 * change-notifying set. onStartCommand adds the instance and onDestroy removes it, so
 * IsInstanceRunning, taken from the set's ContainsElements property, reflects whether any started
 * instance is still alive. A late init hook mirrors each change of that property to the IPC
 * dispatcher as one of two message events. Two static helpers fill a GenericMessageEvent with a
 * header from this class's display name and a body saying whether instances are running.
 * Notification settings come from a static NotificationSpecs shared by every instance through the
 * constructor.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.content.Intent;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.environmentUtil.AbstractNotificationService;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingHashSet;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;

public final class LockScreenInitializationNotificationService extends AbstractNotificationService
{
    //region CONSTANTS

    private static final ChangeNotifyingHashSet<LockScreenInitializationNotificationService> runningInstances =
            new ChangeNotifyingHashSet<>();

    /**
     * Assigned once in the static block below from the set's ContainsElements property; exposed
     * read-only so callers can observe it but not change the set.
     */
    public static final IChangeNotifyingReadableProperty<Boolean> IsInstanceRunning;

    private static final NotificationSpecs notifSpecs = new NotificationSpecs(InitializationNotificationSpecsInitializer.INSTANCE);

    /**
     * Fills the specs from fixed values and a string resource rather than app config; body text is
     * always set and lowProfile is left untouched, unlike the background service.
     */
    static void service__initialize(NotificationSpecs specs) {
        specs.channelId = "lockscreen_init_service";
        specs.channelName = "Lock Screen Initialization Service";
        specs.instanceId = 5342;
        specs.instanceIconResId = R.drawable.corner_dot_icon;
        specs.instanceBodyText = LockScreenAppEnv.get().getStringRes(
                R.string.lock_screen_bg_notification_body);

        // Debuggable builds prefix the body text with the channel id
        if (LockScreenAppEnv.get().isDebuggable())
            specs.instanceBodyText = "[" + specs.channelId + "] " + specs.instanceBodyText;
    }

    static
    {
        runningInstances.setStaticNamespace(LockScreenInitializationNotificationService.class)
                .setDisplayName("runningInstances");

        // Static initializers run in source order, so runningInstances and its name are already
        // set up when this property is taken from it.
        IsInstanceRunning = runningInstances.ContainsElements;
    }

    //endregion CONSTANTS

    // region: Initialization

    @InvokeOnInit.Late
    private static void debugUtil_onInit()
    {
        // Each transition is mirrored to the IPC dispatcher. getMisarelIpcDispatcher throws while
        // the environment's initialization state is still INITIAL.
        IsInstanceRunning.addOnChangedEventCallback(isTrue -> {
            // isTrue is the new value of IsInstanceRunning, so true marks instances becoming
            // present and false the last one going away.
            if (isTrue)
            {
                LockScreenModule.getMisarelIpcDispatcher()
                        .dispatchMessageEvent(InitializationEventInitializer.INSTANCE);
            }
            else
            {
                LockScreenModule.getMisarelIpcDispatcher()
                        .dispatchMessageEvent(InitializationEventNotifier.INSTANCE);
            }
        });
    }

    /**
     * Both helpers write the same header and differ only in the body text, so a receiver tells the
     * two states apart by the body.
     */
    static void postInitializationEvent(GenericMessageEvent event)
    {
        event.setMessageHeaderFromDisplayNameOf(LockScreenInitializationNotificationService.class);
        event.setMessageBody("Instance(s) running");
    }

    static void service__requestNotificationUpdate(GenericMessageEvent event)
    {
        event.setMessageHeaderFromDisplayNameOf(LockScreenInitializationNotificationService.class);
        event.setMessageBody("No instances running");
    }

    // endregion: Initialization

    // region Constructors

    public LockScreenInitializationNotificationService()
    {
        super(notifSpecs);

        // --------

        _Log.d("<constructor call>");
    }

    // endregion: Constructors

    // region: Service events

    @Override
    public void onCreate()
    {
        _Log.d("onCreate()");
        super.onCreate();
    }

    // --------

    @Override
    public void onDestroy()
    {
        _Log.d("onDestroy()");
        // Removing the instance here lets IsInstanceRunning turn false, and its IPC callback fire,
        // once the last started instance is torn down.
        runningInstances.remove(this);

        super.onDestroy();
    }

    // --------

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        _Log.d("onStartCommand(...)");
        // Added on each start command rather than in onCreate, so an instance that is created but
        // never started is not counted; as a set it keeps one entry per instance.
        runningInstances.add(this);

        return super.onStartCommand(intent, flags, startId);
    }

    // endregion: Service events
}
