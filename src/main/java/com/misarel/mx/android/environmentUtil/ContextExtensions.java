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
    default AlarmManager getAlarmManager() {
        return ContextExtensionsDefaults.getAlarmManager(this);
    }

    default AlarmManagerExtensions getAlarmManagerExt() {
        return ContextExtensionsDefaults.getAlarmManagerExt(this);
    }

    default ClipboardManager getClipboardManager() {
        return ContextExtensionsDefaults.getClipboardManager(this);
    }

    default ClipboardManagerExtensions getClipboardManagerExt() {
        return ContextExtensionsDefaults.getClipboardManagerExt(this);
    }

    /**
     * Retrieves the {@link NotificationManager} from the relevant context.
     */
    default NotificationManager getNotificationManager() {
        return ContextExtensionsDefaults.getNotificationManager(this);
    }

    /**
     * Facilitated utilities specific to the {@link NotificationManager} instance related to the current context.
     */
    default NotificationManagerExtensions getNotificationManagerExt() {
        return ContextExtensionsDefaults.getNotificationManagerExt(this);
    }

    /**
     * Retrieves the {@link WindowManager} from the relevant context.
     */
    default WindowManager getWindowManager() {
        return ContextExtensionsDefaults.getWindowManager(this);
    }

    /**
     * Facilitated utilities specific to the {@link WindowManager} instance related to the current context.
     */
    default WindowManagerExtensions getWindowManagerExt() {
        return ContextExtensionsDefaults.getWindowManagerExt(this);
    }

    default TelephonyManager getTelephonyManager() {
        return ContextExtensionsDefaults.getTelephonyManager(this);
    }

    default TelephonyManagerExtensions getTelephonyManagerExt() {
        return ContextExtensionsDefaults.getTelephonyManagerExt(this);
    }

    default KeyguardManager getKeyguardManager() {
        return ContextExtensionsDefaults.getKeyguardManager(this);
    }

    default KeyguardManagerExtensions getKeyguardManagerExt() {
        return ContextExtensionsDefaults.getKeyguardManagerExt(this);
    }

    /**
     * Retrieves the {@link ActivityManager} from the relevant context.
     */
    default ActivityManager getActivityManager() {
        return ContextExtensionsDefaults.getActivityManager(this);
    }

    /**
     * Facilitated utilities specific to the {@link ActivityManager} instance related to the current context.
     */
    default ActivityManagerExtensions getActivityManagerExt() {
        return ContextExtensionsDefaults.getActivityManagerExt(this);
    }

    default boolean isPermissionGranted(String permissionName) {
        return ContextExtensionsDefaults.isPermissionGranted(this, permissionName);
    }

    default boolean isSystemLockScreenPresent() {
        return ContextExtensionsDefaults.isSystemLockScreenPresent(this);
    }

    /**
     * Declares a new {@link ExplicitBroadcastIntentBuilder} instance.
     */
    default ExplicitBroadcastIntentBuilder newExplicitBroadcastIntentBuilder() {
        return ContextExtensionsDefaults.newExplicitBroadcastIntentBuilder(this);
    }

    /**
     * Declares a new {@link ImplicitBroadcastIntentBuilder} instance.
     */
    default ImplicitBroadcastIntentBuilder newImplicitBroadcastIntentBuilder() {
        return ContextExtensionsDefaults.newImplicitBroadcastIntentBuilder(this);
    }

    /**
     * Declares a new {@link BroadcastReceiverBuilder} instance.
     */
    default BroadcastReceiverBuilderBase newBroadcastReceiverBuilder() {
        return ContextExtensionsDefaults.newBroadcastReceiverBuilder(this);
    }

    /**
     * Registration is tied to the scope, so the receiver's lifetime follows that scope holder.
     */
    default void registerScopedReceiver(IScopeHolder scope, BroadcastReceiver receiverProxy, IntentFilter broadcastIntentFilter) {
        ContextExtensionsDefaults.registerScopedReceiver(this, scope, receiverProxy, broadcastIntentFilter);
    }

    /**
     * Stays within this process, unlike sendBroadcastGlobal.
     */
    default void sendBroadcastLocal(Intent intent) {
        ContextExtensionsDefaults.sendBroadcastLocal(this, intent);
    }

    default void sendBroadcastGlobal(Intent intent) {
        ContextExtensionsDefaults.sendBroadcastGlobal(this, intent);
    }

    /**
     * Forces a full restart of the application, based on the passed in <c>options</c>.
     */
    default void forceFullApplicationRestart(@Nullable ContextOps.ApplicationRestartOptions options) {
        ContextExtensionsDefaults.forceFullApplicationRestart(this, options);
    }

    /**
     * Forces a full restart of the application, based on the passed in <c>options</c>.
     */
    default void forceFullApplicationRestart(@Nullable ContextOps.ApplicationRestartOptions options, Intent restartTrigger) {
        ContextExtensionsDefaults.forceFullApplicationRestart(this, options, restartTrigger);
    }

    /**
     * afterRestartAction receives a Context once the application has restarted.
     */
    default void forceApplicationRestart(boolean resetNavigation, Action1<Context> afterRestartAction) {
        ContextExtensionsDefaults.forceApplicationRestart(this, resetNavigation, afterRestartAction);
    }

    /**
     * Starts the requested activity class.
     */
    default void startActivity(Class<? extends Activity> activityClass) {
        ContextExtensionsDefaults.startActivity(this, activityClass);
    }

    /**
     * Starts the requested activity class, indicating that it should be initiated in a new task.
     */
    default void startActivityInNewTask(Class<? extends Activity> activityClass) {
        ContextExtensionsDefaults.startActivityInNewTask(this, activityClass);
    }

    default void stopService(Class<? extends Service> serviceClass) {
        ContextExtensionsDefaults.stopService(this, serviceClass);
    }

    /**
     * Starts the requested service class in the foreground.
     */
    default void startForegroundCompatService(Class<? extends Service> serviceClass) {
        ContextExtensionsDefaults.startForegroundCompatService(this, serviceClass);
    }

    default String loadTextAsset(String assetRelativeFilePath) {
        return ContextExtensionsDefaults.loadTextAsset(this, assetRelativeFilePath);
    }

    /**
     * Returns the provided <c>colorResId</c> as a color integer based on the relative context.
     */
    @ColorInt
    default int getColorRes(@ColorRes int colorResId) {
        return ContextExtensionsDefaults.getColorRes(this, colorResId);
    }

    /**
     * Returns the provided <c>stringResourceId</c> as a string based on the relative context.
     */
    default String getStringRes(@StringRes int stringResourceId) {
        return ContextExtensionsDefaults.getStringRes(this, stringResourceId);
    }

    /**
     * Throws the specified exception on debug builds.
     */
    default void throwIfDebugBuild(RuntimeException exception) {
        ContextExtensionsDefaults.throwIfDebugBuild(this, exception);
    }

    /**
     * Inflates the provided <c>layoutResourceId</c> based on the relative context.
     */
    default <T extends ViewGroup> T inflateLayout(@LayoutRes int layoutResourceId) {
        return (T) ContextExtensionsDefaults.inflateLayout(this, layoutResourceId);
    }

    /**
     * @returns A {@link PendingIntent} from the provided <c>fillInIntent</c>, based on the relative context.
     */
    default PendingIntent asPendingActivityIntent(Intent fillInIntent, int requestCode, int flags) {
        return ContextExtensionsDefaults.asPendingActivityIntent(this, fillInIntent, requestCode, flags);
    }

    default boolean isDebuggable() {
        return ContextExtensionsDefaults.isDebuggable(this);
    }

    default ActivityIntentBuilder newActivityIntentBuilder() {
        return ContextExtensionsDefaults.newActivityIntentBuilder(this);
    }
}
