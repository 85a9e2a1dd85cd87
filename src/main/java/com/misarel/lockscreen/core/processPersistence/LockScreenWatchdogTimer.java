/*
 * Keeps a one-shot RTC_WAKEUP alarm set 60 seconds ahead, addressed to
 * LockScreenWatchdogTimeoutReceiver. On late init, when the SDK is KitKat or newer, it starts a
 * recurring event on the UI handler at the 30-second reset interval with WatchdogTimerAction as
 * its callback, then sets the first alarm directly. Every reschedule cancels the pending alarm and
 * sets it again 60 seconds from now, so the alarm fires only if no reschedule happens within that
 * window. The single PendingIntent is shared static state, created on first use. Two debug buttons
 * fire the same broadcast on demand.
 */
package com.misarel.lockscreen.core.processPersistence;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.delegateUtil.RecurringEvent;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.time.TimeSpan;

final
class LockScreenWatchdogTimer {
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    //
    private static final TimeSpan DURATION_TO_TIMEOUT =
        TimeSpan.newSeconds(1 * 60);

    /**
     * At 30 seconds this is half of DURATION_TO_TIMEOUT; an event at this interval that
     * reschedules would still leave one missed tick of margin before the alarm is due.
     */
    private static final TimeSpan TIMER_RESET_INTERVAL =
        TimeSpan.newSeconds(1 * 30);


    ///////////////////////////////////////////////////////////////////////////
    // Requirements
    //
    private static final int MIN_SDK_LEVEL =
        Build.VERSION_CODES.KITKAT;



    ///////////////////////////////////////////////////////////////////////////
    // Static
    //
    private static PendingIntent pendingTimeoutIntent;



    ///////////////////////////////////////////////////////////////////////////
    // Static.Initialization
    //
    /**
     * <p>
     * Registers debug buttons that trigger the watchdog timeout broadcast.
     * </p>
     */
    @InvokeOnInit.Late
    private static void debugUtil_onInit() {
        // The first button sets an alarm for the receiver one second out (currentTimeMillis +
        // 1000) through setExactCompat. It builds its own PendingIntent rather than using
        // pendingTimeoutIntent, which tests the timeout path without the 60-second wait.
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager
            .registerButton(
                IDebugControlGroup.THIS_APPLICATION,
                "Schedule 'LockScreenWatchdogTimer' timeout signal-broadcast",
                __ ->
                    LockScreenAppEnv.get()
                        .getAlarmManagerExt()
                        .setExactCompat(
                            AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                            LockScreenAppEnv.get()
                                .newExplicitBroadcastIntentBuilder()
                                .setReceiverClass(LockScreenWatchdogTimeoutReceiver.class)
                                .buildAsPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                        ));

        // The second button restarts the application. Inside the restart callback it sets the same
        // broadcast alarm five seconds out, so the broadcast arrives after the process has gone.
        LockScreenAppEnv.getLockScreenDebugConfig().debugControlManager
            .registerButton(
                IDebugControlGroup.THIS_APPLICATION,
                "Restart application with 'LockScreenWatchdogTimer' timeout signal-broadcast",
                __ ->
                    LockScreenAppEnv.get()
                        .forceApplicationRestart(false, ctx -> {

                            LockScreenAppEnv.get()
                                .getAlarmManagerExt()
                                .setExactCompat(
                                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000,
                                    LockScreenAppEnv.get()
                                        .newExplicitBroadcastIntentBuilder()
                                        .setReceiverClass(LockScreenWatchdogTimeoutReceiver.class)
                                        .buildAsPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                                );

                            // Exit comes only after the alarm is set; alarms are held by the
                            // system AlarmManager and outlive this process.
                            System.exit(0);
                        }));
    }


    /**
     * <p>
     * Starts periodically rescheduling the watchdog timeout, if the SDK level is supported.
     * </p>
     */
    @InvokeOnInit.Late
    private static void onInit() {
        // setExact exists only from API 19 (KitKat). Below that, neither the recurring event nor
        // the alarm is set up.
        if (Build.VERSION.SDK_INT < MIN_SDK_LEVEL) return;


        // The event runs on the UI handler with a 10-second timer update interval and a 30-second
        // invocation interval.
        RecurringEvent event = new RecurringEvent()
                .setStaticNamespace(LockScreenWatchdogTimer.class)
                .setDisplayName("timeoutRescheduleEvent")
            .setHandler(LockScreenAppEnv.get().UiHandler)
            .setTimerUpdateInterval(TimeSpan.newSeconds(10))
            .setInvocationInterval(TIMER_RESET_INTERVAL);
        event.addCallback(WatchdogTimerAction.INSTANCE);
        event.resume();


        // Sets the first alarm at once, so a deadline exists from init onward whenever the
        // recurring event first fires.
        rescheduleTimeoutIntent();
    }



    ///////////////////////////////////////////////////////////////////////////
    // Static.reschedule___
    //
    private static void rescheduleTimeoutIntent() {
        Logger.DIRECT.d(LockScreenWatchdogTimer.class, "rescheduleTimeoutIntent");
        AlarmManager alarmManager = ContextOps.getAlarmManagerFrom(LockScreenAppEnv.getApplication());

        // The PendingIntent is built once and reused. Later calls cancel the alarm set with it
        // before setting a new one, so the alarms set here never pile up.
        if (pendingTimeoutIntent == null)
            pendingTimeoutIntent =
                LockScreenAppEnv.get()
                    .newExplicitBroadcastIntentBuilder()
                    .setReceiverClass(LockScreenWatchdogTimeoutReceiver.class)
                    .buildAsPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        else
            alarmManager.cancel(pendingTimeoutIntent);

        // The deadline is now plus 60000 ms. Example: a call at t=0 sets the alarm for 60 s; a
        // call at t=30 s cancels it and sets it for 90 s.
        alarmManager.setExact(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() +
                DURATION_TO_TIMEOUT.toLong(TimeUnit.MILLISECONDS),
            pendingTimeoutIntent);
    }


    /**
     * Package-facing entry that pushes the deadline forward; it behaves exactly like the private
     * rescheduleTimeoutIntent.
     */
    public static void reschedule() {
        rescheduleTimeoutIntent();
    }
}
