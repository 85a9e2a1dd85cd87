/*
 * Exposes whether the app may draw overlays as a readable property, firing onChangedEvent with the
 * new value when it differs from the last one sent. Refreshes come from construction, from an
 * app-op change callback on API 23 and up, and from each get(). A refresh that runs off the main
 * thread or inside get() is posted to the main thread, with at most one post pending. Events are
 * therefore sent only on the main thread, and once destruction starts, the context is cleared and
 * a posted refresh stops early.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.android.PermissionOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public final class OverlayDrawPermissionStateProperty
	extends OwnableScopeObject
	implements IChangeNotifyingReadableProperty<Boolean>
{
	//--- Events:
	
	private final ActionEvent1<Boolean> onChangedEvent = new ActionEvent1<Boolean>()
		.setParent(this).setDisplayName("onChangedEvent");
	public final IActionEvent1<Boolean> getOnChangedEvent() {
		return this.onChangedEvent;
	}

	
	//--- Fields:
	
	private final Object refreshReschedulingLock = new Object();
	
	/**
	 * Runs on the main thread; it goes back through handleRefreshRescheduling so the usual checks
	 * apply.
	 */
	private final Runnable schedulingHandler = new Runnable() { public void run() {
		OverlayDrawPermissionStateProperty.this._Log.v("Refreshing internal value...");
		
		synchronized ( OverlayDrawPermissionStateProperty.this.refreshReschedulingLock ) {
			// Cleared before the context check, so later requests can post again even if this run
			// stops early.
			OverlayDrawPermissionStateProperty.this.isRefreshPending = false;
		}
		
		if ( OverlayDrawPermissionStateProperty.this.context == null ) return;
					
		OverlayDrawPermissionStateProperty.this.handleRefreshRescheduling(false);
	}};
	
	private boolean isRefreshPending;
	
	private Context context;
	
	/**
	 * Starts null, so the first refresh compares the current value against null.
	 */
	private Boolean lastBroadcastedValue;
	
	//--- Constructors:
		
	public OverlayDrawPermissionStateProperty(final Context context) {
		if ( context == null ) throw new NullArgumentException("context");
		this.context = context;
			// On the main thread this compares and may send at once, before any caller can
			// subscribe; elsewhere it is posted.
			this.handleRefreshRescheduling(false);
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			// Registers for changes to the overlay app-op, passing this object as owner of the
			// callback.
			PermissionOps.addScopedOnChangedCallback(this,context,"android:system_alert_window",new OverlayDrawPermissionAction(this, context));
		}
	}
	
	//--- Methods:
	
	private boolean evaluateCurrentValue() { return OverlayDrawPermissionOps.isGrantedFor(this.context); }
	
	/**
	 * Logs the raw app-op mode next to canDrawOverlays for comparison, then requests a refresh. It
	 * may run on any thread, in which case the refresh is posted.
	 */
	void onPermissionChanged(final Context context) {
		_Log.d(StringOps.formatCSharpStyle(
			"(On-permission-change callback invoked for '{0}' (current value: {1} --- Settings.canDrawOverlays(...): {2}).",
			"android:system_alert_window",
			ContextOps.getAppOpsManagerFrom(context).checkOpNoThrow("android:system_alert_window",android.os.Process.myUid(),context.getPackageName()),
			Settings.canDrawOverlays(context)
		));
		this.handleRefreshRescheduling(false);
	}
	
	private void onValueChangeBroadcastPrompt() {
		final Boolean currentValue = this.evaluateCurrentValue();
		// An unchanged value sends nothing, so repeated refreshes give at most one event per real
		// change.
		if ( ObjectOps.genericEquals(this.lastBroadcastedValue,currentValue) ) return;
		this.lastBroadcastedValue = currentValue;
		this.onChangedEvent.invoke(currentValue);
	}
	
	/**
	 * The flag is checked and set under the lock, so concurrent callers post only one runnable.
	 * The send happens outside the lock, so listeners never run while holding it.
	 */
	private void handleRefreshRescheduling(final boolean isDuringValueGetCall) {
		synchronized (this.refreshReschedulingLock) {
			//A refresh is already scheduled.
			if ( this.isRefreshPending ) return;
			
			//Off the main thread or inside get(): defer the refresh to the main thread.
			if ( !AndroidThreadOps.isOnMain() || isDuringValueGetCall ) {
				this.isRefreshPending = true;
				HandlerOps.postToMain(this.schedulingHandler);
				return;
			}
		}
		// Reached only on the main thread, outside get(), with no refresh pending.
		this.onValueChangeBroadcastPrompt();
	}
	
	/**
	 * Posted refreshes check the context, so clearing it turns them into no-ops.
	 */
	@Override protected void onDestroyStarting() { this.context = null; }
	
	@Override public Boolean get() {
		// Never sends synchronously. For example, if get() runs on the main thread after the value
		// changed from false to true, it returns true now, and onChangedEvent(true) fires on a
		// later main-thread pass.
		this.handleRefreshRescheduling(true);
		return this.evaluateCurrentValue();
	}
	
}
