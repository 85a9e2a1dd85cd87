/*
 * Binds one Android Context to the ContextExtensions interface. Apart from ctx(), every method is
 * a one-line forward to the matching static in ContextExtensionsDefaults with this as the first
 * argument. The defaults read the context back through ctx() and may call other methods on this
 * same object. The context is fixed at construction, so its kind and lifetime decide what every
 * call acts on.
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

public final class ContextExtensionsImpl implements ContextExtensions {
	/**
	 * The context is stored without any check. Every later call uses it exactly as given.
	 */
	public ContextExtensionsImpl(final Context context) { this.context = context; }
	private final Context context;
	/**
	 * The single accessor through which all the delegated defaults reach the context.
	 */
	public @Override final Context ctx() { return this.context; }

	/**
	 * ContextOps decides, from the build this context belongs to, whether the exception is thrown.
	 */
	@Override public void throwIfDebugBuild(final RuntimeException ex) { ContextExtensionsDefaults.throwIfDebugBuild(this, ex); }

	/**
	 * Both start methods build their intent through this object's newActivityIntentBuilder, so
	 * every launch gets a fresh builder.
	 */
	@Override public void startActivityInNewTask(final Class<? extends Activity> actCls) { ContextExtensionsDefaults.startActivityInNewTask(this, actCls); }
	@Override public void startActivity(final Class<? extends Activity> actCls) { ContextExtensionsDefaults.startActivity(this, actCls); }

	/**
	 * Local delivery stays inside the app through LocalBroadcastManager. Global delivery goes
	 * through the Context.
	 */
	@Override public void sendBroadcastLocal(final Intent intent) { ContextExtensionsDefaults.sendBroadcastLocal(this, intent); }

	@Override public void sendBroadcastGlobal(final Intent intent) { ContextExtensionsDefaults.sendBroadcastGlobal(this, intent); }

	/**
	 * Each builder method returns a new builder bound to this context. Builders are not reused.
	 */
	@Override public ActivityIntentBuilder newActivityIntentBuilder() { return ContextExtensionsDefaults.newActivityIntentBuilder(this); }

	@Override public BroadcastReceiverBuilderBase newBroadcastReceiverBuilder() { return ContextExtensionsDefaults.newBroadcastReceiverBuilder(this); }
	@Override public ExplicitBroadcastIntentBuilder newExplicitBroadcastIntentBuilder() { return ContextExtensionsDefaults.newExplicitBroadcastIntentBuilder(this); }
	@Override public ImplicitBroadcastIntentBuilder newImplicitBroadcastIntentBuilder() { return ContextExtensionsDefaults.newImplicitBroadcastIntentBuilder(this); }

	/**
	 * The scope holder, receiver and filter pass through untouched. ContextOps ties the
	 * registration to the scope.
	 */
	@Override
	public void registerScopedReceiver(
			final IScopeHolder scopeHolder,
			final BroadcastReceiver receiver,
			final IntentFilter filter
	) { ContextExtensionsDefaults.registerScopedReceiver(this, scopeHolder, receiver, filter); }

	
	/**
	 * Strings and colours resolve against this context's resources and configuration.
	 */
	@Override public String getStringRes(@StringRes final int resId) { return ContextExtensionsDefaults.getStringRes(this, resId); }
	@ColorInt @Override public int getColorRes(@ColorRes final int resId) { return ContextExtensionsDefaults.getColorRes(this, resId); }

    
	/**
	 * Inflation uses this context, so its theme applies to the returned ViewGroup.
	 */
	@Override public ViewGroup inflateLayout(@LayoutRes final int layoutResId) { return ContextExtensionsDefaults.inflateLayout(this, layoutResId); }

	
	/**
	 * Each getter fetches the framework manager anew through ContextOps. Nothing is cached on this
	 * object.
	 */
	@Override public NotificationManager getNotificationManager() { return ContextExtensionsDefaults.getNotificationManager(this); }
	@Override public KeyguardManager getKeyguardManager() { return ContextExtensionsDefaults.getKeyguardManager(this); }
	@Override public ClipboardManager getClipboardManager() { return ContextExtensionsDefaults.getClipboardManager(this); }
	@Override public AlarmManager getAlarmManager() { return ContextExtensionsDefaults.getAlarmManager(this); }
	@Override public TelephonyManager getTelephonyManager() { return ContextExtensionsDefaults.getTelephonyManager(this); }
	@Override public ActivityManager getActivityManager() { return ContextExtensionsDefaults.getActivityManager(this); }
	@Override public WindowManager getWindowManager() { return ContextExtensionsDefaults.getWindowManager(this); }

	
	@Override public void startForegroundCompatService(final Class<? extends Service> serviceCls) { ContextExtensionsDefaults.startForegroundCompatService(this, serviceCls); }
	@Override public void stopService(final Class<? extends Service> serviceCls) { ContextExtensionsDefaults.stopService(this, serviceCls); }

	/**
	 * Each call creates a new adapter wrapping this object. Calling a getter twice yields two
	 * distinct adapters.
	 */
	@Override public NotificationManagerExtensions getNotificationManagerExt() { return ContextExtensionsDefaults.getNotificationManagerExt(this); }
	@Override public KeyguardManagerExtensions getKeyguardManagerExt() { return ContextExtensionsDefaults.getKeyguardManagerExt(this); }
	@Override public ClipboardManagerExtensions getClipboardManagerExt() { return ContextExtensionsDefaults.getClipboardManagerExt(this); }
	@Override public AlarmManagerExtensions getAlarmManagerExt() { return ContextExtensionsDefaults.getAlarmManagerExt(this); }
	@Override public TelephonyManagerExtensions getTelephonyManagerExt() { return ContextExtensionsDefaults.getTelephonyManagerExt(this); }
	@Override public ActivityManagerExtensions getActivityManagerExt() { return ContextExtensionsDefaults.getActivityManagerExt(this); }
	@Override public WindowManagerExtensions getWindowManagerExt() { return ContextExtensionsDefaults.getWindowManagerExt(this); }

	
	/**
	 * Asset and permission checks run against this context through ContextOps.
	 */
	@Override public String loadTextAsset(final String assetPath) { return ContextExtensionsDefaults.loadTextAsset(this, assetPath); }
	@Override public boolean isPermissionGranted(final String permission) { return ContextExtensionsDefaults.isPermissionGranted(this, permission); }
	@Override public boolean isDebuggable() { return ContextExtensionsDefaults.isDebuggable(this); }

	
	/**
	 * reqCode and flags reach PendingIntent.getActivity unchanged. An equal intent with the same
	 * reqCode maps to the same pending intent.
	 */
	@Override public PendingIntent asPendingActivityIntent(final Intent intent, final int reqCode, final int flags) { return ContextExtensionsDefaults.asPendingActivityIntent(this, intent, reqCode, flags); }

	/**
	 * Calls back into this object's getKeyguardManagerExt, so each check builds one new keyguard
	 * adapter.
	 */
	@Override public boolean isSystemLockScreenPresent() { return ContextExtensionsDefaults.isSystemLockScreenPresent(this); }

	
	/**
	 * Restart without a follow-up intent. The options are forwarded as given.
	 */
	@Override public void forceFullApplicationRestart(final ContextOps.ApplicationRestartOptions options) { ContextExtensionsDefaults.forceFullApplicationRestart(this, options); }

	
	/**
	 * Same restart with postRestartAction handed along unchanged.
	 */
	@Override public void forceFullApplicationRestart(final ContextOps.ApplicationRestartOptions options, final Intent postRestartAction) { ContextExtensionsDefaults.forceFullApplicationRestart(this, options, postRestartAction); }

	
	/**
	 * The initializer receives the Context and is invoked by ContextOps. The reorder flag is
	 * passed through as is.
	 */
	@Override public void forceApplicationRestart(final boolean reorderActivities, final Action1<Context> intentInitializer) { ContextExtensionsDefaults.forceApplicationRestart(this, reorderActivities, intentInitializer); }
}
