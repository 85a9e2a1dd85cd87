package com.misarel.mx.android.environmentUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IScopeHolder;

/**
 * Convenience accessors bound to one Context, returned by ctx().
 */
public interface ContextExtensions {
    Context ctx();

    /**
     * Retrieves the {@link AlarmManager} from the relevant context.
     */
    AlarmManager getAlarmManager();

    AlarmManagerExtensions getAlarmManagerExt();

    ClipboardManager getClipboardManager();

    ClipboardManagerExtensions getClipboardManagerExt();

    /**
     * Retrieves the {@link NotificationManager} from the relevant context.
     */
    NotificationManager getNotificationManager();

    /**
     * Facilitated utilities specific to the {@link NotificationManager} instance related to the current context.
     */
    NotificationManagerExtensions getNotificationManagerExt();

    /**
     * Retrieves the {@link WindowManager} from the relevant context.
     */
    WindowManager getWindowManager();

    /**
     * Facilitated utilities specific to the {@link WindowManager} instance related to the current context.
     */
    WindowManagerExtensions getWindowManagerExt();

    TelephonyManager getTelephonyManager();

    TelephonyManagerExtensions getTelephonyManagerExt();

    KeyguardManager getKeyguardManager();

    KeyguardManagerExtensions getKeyguardManagerExt();

    /**
     * Retrieves the {@link ActivityManager} from the relevant context.
     */
    ActivityManager getActivityManager();

    /**
     * Facilitated utilities specific to the {@link ActivityManager} instance related to the current context.
     */
    ActivityManagerExtensions getActivityManagerExt();

    boolean isPermissionGranted(String permissionName);

    boolean isSystemLockScreenPresent();

    /**
     * Declares a new {@link ExplicitBroadcastIntentBuilder} instance.
     */
    ExplicitBroadcastIntentBuilder newExplicitBroadcastIntentBuilder();

    /**
     * Declares a new {@link ImplicitBroadcastIntentBuilder} instance.
     */
    ImplicitBroadcastIntentBuilder newImplicitBroadcastIntentBuilder();

    /**
     * Declares a new {@link BroadcastReceiverBuilder} instance.
     */
    BroadcastReceiverBuilderBase newBroadcastReceiverBuilder();

    /**
     * Registration is tied to the scope, so the receiver's lifetime follows that scope holder.
     */
    void registerScopedReceiver(IScopeHolder scope, BroadcastReceiver receiverProxy, IntentFilter broadcastIntentFilter);

    /**
     * Stays within this process, unlike sendBroadcastGlobal.
     */
    void sendBroadcastLocal(Intent intent);

    void sendBroadcastGlobal(Intent intent);

    /**
     * Forces a full restart of the application, based on the passed in <c>options</c>.
     */
    void forceFullApplicationRestart(@Nullable ContextOps.ApplicationRestartOptions options);

    /**
     * Forces a full restart of the application, based on the passed in <c>options</c>.
     */
    void forceFullApplicationRestart(@Nullable ContextOps.ApplicationRestartOptions options, Intent restartTrigger);

    /**
     * afterRestartAction receives a Context once the application has restarted.
     */
    void forceApplicationRestart(boolean resetNavigation, Action1<Context> afterRestartAction);

    /**
     * Starts the requested activity class.
     */
    void startActivity(Class<? extends Activity> activityClass);

    /**
     * Starts the requested activity class, indicating that it should be initiated in a new task.
     */
    void startActivityInNewTask(Class<? extends Activity> activityClass);

    void stopService(Class<? extends Service> serviceClass);

    /**
     * Starts the requested service class in the foreground.
     */
    void startForegroundCompatService(Class<? extends Service> serviceClass);

    String loadTextAsset(String assetRelativeFilePath);

    /**
     * Returns the provided <c>colorResId</c> as a color integer based on the relative context.
     */
    @ColorInt
    int getColorRes(@ColorRes int colorResId);

    /**
     * Returns the provided <c>stringResourceId</c> as a string based on the relative context.
     */
    String getStringRes(@StringRes int stringResourceId);

    /**
     * Throws the specified exception on debug builds.
     */
    void throwIfDebugBuild(RuntimeException exception);

    /**
     * Inflates the provided <c>layoutResourceId</c> based on the relative context.
     */
    <T extends ViewGroup> T inflateLayout(@LayoutRes int layoutResourceId);

    /**
     * @returns A {@link PendingIntent} from the provided <c>fillInIntent</c>, based on the relative context.
     */
    PendingIntent asPendingActivityIntent(Intent fillInIntent, int requestCode, int flags);

    boolean isDebuggable();

    ActivityIntentBuilder newActivityIntentBuilder();
}
