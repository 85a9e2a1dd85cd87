/*
 * Implements ContextExtensions over one Context fixed at construction. Every method except ctx()
 * passes this object to the matching static in ContextExtensionsDefaults. Those statics reach the
 * context again through ctx() and can call back into other methods here, for example the adapter
 * getters. No state is held besides the context, and no manager, builder or adapter is cached
 * between calls.
 */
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
import androidx.annotation.StringRes;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class ContextExtensionsSecondaryImpl implements ContextExtensions {

	/**
	 * The context is kept as given, with no null check.
	 */
	public ContextExtensionsSecondaryImpl(final Context context) { this.context = context; }
	private final Context context;
	/**
	 * The defaults use this accessor to reach the context. It is final and never returns anything
	 * but the constructor's value.
	 */
	@Override public final Context ctx() { return this.context; }

	/**
	 * Whether the exception is thrown is left to ContextOps, based on this context's build.
	 */
	@Override public void throwIfDebugBuild(final RuntimeException ex) { ContextExtensionsDefaults.throwIfDebugBuild(this, ex); }

	/**
	 * Both starts create a new ActivityIntentBuilder through this object. The new-task variant
	 * adds inNewTask() before start().
	 */
	@Override public void startActivityInNewTask(final Class<? extends Activity> actCls) { ContextExtensionsDefaults.startActivityInNewTask(this, actCls); }
	@Override public void startActivity(final Class<? extends Activity> actCls) { ContextExtensionsDefaults.startActivity(this, actCls); }

	/**
	 * The local send is limited to this app through LocalBroadcastManager. The global send goes
	 * through the Context and the system.
	 */
	@Override public void sendBroadcastLocal(final Intent intent) { ContextExtensionsDefaults.sendBroadcastLocal(this, intent); }

	@Override public void sendBroadcastGlobal(final Intent intent) { ContextExtensionsDefaults.sendBroadcastGlobal(this, intent); }

	/**
	 * Each call hands out a new builder bound to this context.
	 */
	@Override public ActivityIntentBuilder newActivityIntentBuilder() { return ContextExtensionsDefaults.newActivityIntentBuilder(this); }

	@Override public BroadcastReceiverBuilderBase newBroadcastReceiverBuilder() { return ContextExtensionsDefaults.newBroadcastReceiverBuilder(this); }
	@Override public ExplicitBroadcastIntentBuilder newExplicitBroadcastIntentBuilder() { return ContextExtensionsDefaults.newExplicitBroadcastIntentBuilder(this); }
	@Override public ImplicitBroadcastIntentBuilder newImplicitBroadcastIntentBuilder() { return ContextExtensionsDefaults.newImplicitBroadcastIntentBuilder(this); }

	/**
	 * The registration's tie to the scope holder is handled by ContextOps. This method only
	 * forwards.
	 */
	@Override
	public void registerScopedReceiver(
			final IScopeHolder scopeHolder,
			final BroadcastReceiver receiver,
			final IntentFilter filter
	) { ContextExtensionsDefaults.registerScopedReceiver(this, scopeHolder, receiver, filter); }

	
	/**
	 * Lookups use this context's resources, so its configuration decides the returned value.
	 */
	@Override public String getStringRes(@StringRes final int resId) { return ContextExtensionsDefaults.getStringRes(this, resId); }
	@ColorInt @Override public int getColorRes(@ColorRes final int resId) { return ContextExtensionsDefaults.getColorRes(this, resId); }

    
	/**
	 * Inflation runs against this context, including its theme.
	 */
	@Override public ViewGroup inflateLayout(@LayoutRes final int layoutResId) { return ContextExtensionsDefaults.inflateLayout(this, layoutResId); }

	
	/**
	 * Managers are fetched anew on every call through ContextOps.
	 */
	@Override public NotificationManager getNotificationManager() { return ContextExtensionsDefaults.getNotificationManager(this); }
	@Override public KeyguardManager getKeyguardManager() { return ContextExtensionsDefaults.getKeyguardManager(this); }
	@Override public ClipboardManager getClipboardManager() { return ContextExtensionsDefaults.getClipboardManager(this); }
	@Override public AlarmManager getAlarmManager() { return ContextExtensionsDefaults.getAlarmManager(this); }
	@Override public TelephonyManager getTelephonyManager() { return ContextExtensionsDefaults.getTelephonyManager(this); }
	@Override public ActivityManager getActivityManager() { return ContextExtensionsDefaults.getActivityManager(this); }
	@Override public WindowManager getWindowManager() { return ContextExtensionsDefaults.getWindowManager(this); }

	
	/**
	 * The service class is passed through unchanged. Starting in the foreground compatible way is
	 * done by ContextOps.
	 */
	@Override public void startForegroundCompatService(final Class<? extends Service> serviceCls) { ContextExtensionsDefaults.startForegroundCompatService(this, serviceCls); }
	@Override public void stopService(final Class<? extends Service> serviceCls) { ContextExtensionsDefaults.stopService(this, serviceCls); }

	/**
	 * Every call builds a new adapter around this object rather than around the raw manager.
	 */
	@Override public NotificationManagerExtensions getNotificationManagerExt() { return ContextExtensionsDefaults.getNotificationManagerExt(this); }
	@Override public KeyguardManagerExtensions getKeyguardManagerExt() { return ContextExtensionsDefaults.getKeyguardManagerExt(this); }
	@Override public ClipboardManagerExtensions getClipboardManagerExt() { return ContextExtensionsDefaults.getClipboardManagerExt(this); }
	@Override public AlarmManagerExtensions getAlarmManagerExt() { return ContextExtensionsDefaults.getAlarmManagerExt(this); }
	@Override public TelephonyManagerExtensions getTelephonyManagerExt() { return ContextExtensionsDefaults.getTelephonyManagerExt(this); }
	@Override public ActivityManagerExtensions getActivityManagerExt() { return ContextExtensionsDefaults.getActivityManagerExt(this); }
	@Override public WindowManagerExtensions getWindowManagerExt() { return ContextExtensionsDefaults.getWindowManagerExt(this); }

	
	/**
	 * Asset loading and the permission check run against this context.
	 */
	@Override public String loadTextAsset(final String assetPath) { return ContextExtensionsDefaults.loadTextAsset(this, assetPath); }
	@Override public boolean isPermissionGranted(final String permission) { return ContextExtensionsDefaults.isPermissionGranted(this, permission); }
	@Override public boolean isDebuggable() { return ContextExtensionsDefaults.isDebuggable(this); }

	
	/**
	 * reqCode and flags go unchanged to PendingIntent.getActivity. The same reqCode with an equal
	 * intent yields the same pending intent.
	 */
	@Override public PendingIntent asPendingActivityIntent(final Intent intent, final int reqCode, final int flags) { return ContextExtensionsDefaults.asPendingActivityIntent(this, intent, reqCode, flags); }

	/**
	 * Asks this object for a new keyguard adapter on each call and reports whether its evaluated
	 * state implies a lock screen.
	 */
	@Override public boolean isSystemLockScreenPresent() { return ContextExtensionsDefaults.isSystemLockScreenPresent(this); }

	
	/**
	 * Restart with options only. The options are forwarded as given.
	 */
	@Override public void forceFullApplicationRestart(final ContextOps.ApplicationRestartOptions options) { ContextExtensionsDefaults.forceFullApplicationRestart(this, options); }

	
	/**
	 * The postRestartAction intent is forwarded to ContextOps together with the options.
	 */
	@Override public void forceFullApplicationRestart(final ContextOps.ApplicationRestartOptions options, final Intent postRestartAction) { ContextExtensionsDefaults.forceFullApplicationRestart(this, options, postRestartAction); }

	
	/**
	 * The initializer gets the Context from ContextOps. The reorder flag is passed through
	 * unchanged.
	 */
	@Override public void forceApplicationRestart(final boolean reorderActivities, final Action1<Context> intentInitializer) { ContextExtensionsDefaults.forceApplicationRestart(this, reorderActivities, intentInitializer); }
}
