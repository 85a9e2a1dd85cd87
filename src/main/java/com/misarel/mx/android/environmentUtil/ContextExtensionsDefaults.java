/*
 * Holds the shared static bodies behind the ContextExtensions methods. Each method takes the
 * extensions object as its first argument, reads the Context through ctx(), and forwards to
 * ContextOps, a builder, the Android framework or LocalBroadcastManager. Implementing classes pass
 * themselves in, so each behaviour is written once here and reused. Nothing is cached. Managers,
 * builders and ...ManagerExt adapters are fetched or created anew on every call, so two calls
 * return distinct builder and adapter objects.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class ContextExtensionsDefaults {
	/**
	 * Only forwards ce's context and the exception. ContextOps decides from the build that context
	 * belongs to whether the exception is thrown.
	 */
	public static void throwIfDebugBuild(final ContextExtensions ce, final RuntimeException ex) { ContextOps.throwIfDebugBuild(ce.ctx(), ex); }

	/**
	 * Uses the same builder chain as startActivity, with inNewTask() added. start() comes last so
	 * the class and the task option are already on the intent when it launches.
	 */
	public static void startActivityInNewTask(final ContextExtensions ce, final Class<? extends Activity> actCls) {
		ce.newActivityIntentBuilder()
				.setClass(actCls)
				.inNewTask()
				.start();
	}
	public static void startActivity(final ContextExtensions ce, final Class<? extends Activity> actCls) {
		ce.newActivityIntentBuilder()
				.setClass(actCls)
				.start();
	}

	
	/**
	 * The LocalBroadcastManager instance is looked up from the context on each call. The intent
	 * reaches only receivers registered with that local manager inside this app, not receivers
	 * registered through the Context.
	 */
	public static void sendBroadcastLocal(final ContextExtensions ce, final Intent intent) { LocalBroadcastManager.getInstance(ce.ctx()).sendBroadcast(intent); }

	/**
	 * Goes through the Context, so delivery follows normal system broadcast rules and receivers
	 * registered through LocalBroadcastManager do not get it.
	 */
	public static void sendBroadcastGlobal(final ContextExtensions ce, final Intent intent) { ce.ctx().sendBroadcast(intent); }

	
	/**
	 * Each builder method binds a new builder to ce's context. A builder is never shared between
	 * calls.
	 */
	public static ActivityIntentBuilder newActivityIntentBuilder(final ContextExtensions ce) { return new ActivityIntentBuilder(ce.ctx()); }
	/**
	 * The concrete BroadcastReceiverBuilder is handed out under its base type.
	 */
	public static BroadcastReceiverBuilderBase newBroadcastReceiverBuilder(final ContextExtensions ce) { return new BroadcastReceiverBuilder(ce.ctx()); }
	public static ExplicitBroadcastIntentBuilder newExplicitBroadcastIntentBuilder(final ContextExtensions ce) { return new ExplicitBroadcastIntentBuilder(ce.ctx()); }
	public static ImplicitBroadcastIntentBuilder newImplicitBroadcastIntentBuilder(final ContextExtensions ce) { return new ImplicitBroadcastIntentBuilder(ce.ctx()); }

	/**
	 * The scope holder is forwarded unchanged together with the receiver and filter. ContextOps
	 * decides how the registration is tied to that scope.
	 */
	public static void registerScopedReceiver(
			final ContextExtensions ce,
			final IScopeHolder scopeHolder,
			final BroadcastReceiver receiver,
			final IntentFilter filter
	) { ContextOps.registerScopedReceiver(ce.ctx(), scopeHolder, receiver, filter); }

	/**
	 * Resource lookups resolve against ce's context, so the context's configuration decides which
	 * string or colour comes back.
	 */
	public static String getStringRes(final ContextExtensions ce, @StringRes final int resId) { return ContextOps.getStringResFrom(ce.ctx(), resId); }
	@ColorInt public static int getColorRes(final ContextExtensions ce, @ColorRes final int resId) { return ContextOps.getColorResFrom(ce.ctx(), resId); }

	public static ViewGroup inflateLayout(final ContextExtensions ce, @LayoutRes final int layoutResId) { return ContextOps.inflateFrom(ce.ctx(), layoutResId); }

	
	/**
	 * Raw framework managers, each fetched from ce's context through ContextOps on every call.
	 */
	public static NotificationManager getNotificationManager(final ContextExtensions ce) { return ContextOps.getNotificationManagerFrom(ce.ctx()); }
	public static KeyguardManager getKeyguardManager(final ContextExtensions ce) { return ContextOps.getKeyguardManagerFrom(ce.ctx()); }
	public static ClipboardManager getClipboardManager(final ContextExtensions ce) { return ContextOps.getClipboardManagerFrom(ce.ctx()); }
	public static AlarmManager getAlarmManager(final ContextExtensions ce) { return ContextOps.getAlarmManagerFrom(ce.ctx()); }
	public static TelephonyManager getTelephonyManager(final ContextExtensions ce) { return ContextOps.getTelephonyManagerFrom(ce.ctx()); }
	public static ActivityManager getActivityManager(final ContextExtensions ce) { return ContextOps.getActivityManagerFrom(ce.ctx()); }
	public static WindowManager getWindowManager(final ContextExtensions ce) { return ContextOps.getWindowManagerFrom(ce.ctx()); }

	public static void startForegroundCompatService(final ContextExtensions ce, final Class<? extends Service> serviceCls) { ContextOps.startForegroundCompatServiceFrom(ce.ctx(), serviceCls); }
	public static void stopService(final ContextExtensions ce, final Class<? extends Service> serviceCls) { ContextOps.stopServiceFrom(ce.ctx(), serviceCls); }



	
	/**
	 * Each call wraps ce itself, not the raw manager, in a new adapter. The alarm, notification
	 * and telephony adapters fetch their manager back through ce each time they need it.
	 */
	public static NotificationManagerExtensions getNotificationManagerExt(final ContextExtensions ce) { return new NotificationManagerExtensionsImpl(ce); }
	public static KeyguardManagerExtensions getKeyguardManagerExt(final ContextExtensions ce) { return new KeyguardManagerExtensionsImpl(ce); }
	public static ClipboardManagerExtensions getClipboardManagerExt(final ContextExtensions ce) { return new ClipboardManagerExtensionsImpl(ce); }
	public static AlarmManagerExtensions getAlarmManagerExt(final ContextExtensions ce) { return new AlarmManagerExtensionsImpl(ce); }
	public static TelephonyManagerExtensions getTelephonyManagerExt(final ContextExtensions ce) { return new TelephonyManagerExtensionsImpl(ce); }
	public static ActivityManagerExtensions getActivityManagerExt(final ContextExtensions ce) { return new ActivityManagerExtensionsImpl(ce); }
	/**
	 * The window adapter is a ContextWindowManagerExtensions rather than an ...Impl class like the
	 * others.
	 */
	public static WindowManagerExtensions getWindowManagerExt(final ContextExtensions ce) { return new ContextWindowManagerExtensions(ce); }


	
	/**
	 * Both go straight to ContextOps with ce's context. The asset path and permission string are
	 * not checked here.
	 */
	public static String loadTextAsset(final ContextExtensions ce, final String assetPath) { return ContextOps.loadTextAssetFrom(ce.ctx(), assetPath); }
	public static boolean isPermissionGranted(final ContextExtensions ce, final String permission) { return ContextOps.isPermissionGrantedFor(ce.ctx(), permission); }

	
	public static boolean isDebuggable(final ContextExtensions ce) { return ContextOps.isDebuggable(ce.ctx()); }

	
	/**
	 * reqCode and flags go straight to PendingIntent.getActivity. Two calls with the same reqCode
	 * and an equal intent refer to the same pending intent, and the flags decide how an existing
	 * one is reused or updated.
	 */
	public static PendingIntent asPendingActivityIntent(final ContextExtensions ce, final Intent intent, final int reqCode, final int flags) { return PendingIntent.getActivity(ce.ctx(), reqCode, intent, flags); }

	
	/**
	 * Does not query KeyguardManager directly. It builds a new keyguard adapter through ce, has it
	 * evaluate a SystemLockScreenState, and returns only whether that state implies a lock screen
	 * is present.
	 */
	public static boolean isSystemLockScreenPresent(final ContextExtensions ce) {
		final KeyguardManagerExtensions keyguardEx = ce.getKeyguardManagerExt();
		final SystemLockScreenState state = keyguardEx.evaluateSystemLockScreenState();
		return state.impliesPresence();
	}



	
	/**
	 * All three restart variants forward unchanged to ContextOps. The second adds a
	 * postRestartAction intent, and the third takes a reorder flag plus an initializer that
	 * receives the Context.
	 */
	public static void forceFullApplicationRestart(final ContextExtensions ce, final ContextOps.ApplicationRestartOptions options) { ContextOps.forceFullApplicationRestart(ce.ctx(), options); }
	public static void forceFullApplicationRestart(final ContextExtensions ce, final ContextOps.ApplicationRestartOptions options, final Intent postRestartAction) { ContextOps.forceFullApplicationRestart(ce.ctx(), options, postRestartAction); }
	public static void forceApplicationRestart(final ContextExtensions ce, final boolean reorderActivities, final Action1<Context> intentInitializer) { ContextOps.forceApplicationRestart(ce.ctx(), reorderActivities, intentInitializer); }
}
