/*
 * Exposes the device's SIM card state as a change-notifying read-only property. The constructor
 * reads the current state from the TelephonyManager, and a receiver for SIM state change
 * broadcasts re-reads that state on every broadcast and stores it with _set. Values are held
 * internally as Integer codes and converted to SimCardState by internalToExternal and
 * externalToInternal. Disposal clears the manager and destroys the receiver, and a broadcast
 * arriving after disposal has started is logged and ignored. The remaining public methods delegate
 * to shared default helpers.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.ReadablePropertyDefaults;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingEventDefaults;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingPropertyWrapper;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingReadablePropertyDefaults;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class SimCardStateProperty
        extends ChangeNotifyingPropertyWrapper<SimCardStateProperty, SimCardState, Integer>
        implements IChangeNotifyingReadableProperty<SimCardState>
{
	/**
	 * Not final because _onDisposed sets it to null; the disposal check in the broadcast callback
	 * stands between that and the read.
	 */
	private TelephonyManager telephonyManager;

	private SimStateChangeBroadcastReceiver simStateBroadcastReceiver;

	public SimCardStateProperty(ContextWrapper contextWrapper) {
		this.telephonyManager = ContextOps.getTelephonyManagerFrom(contextWrapper);

		// The anonymous subclass routes every received broadcast to the callback. The intent
		// contents are ignored, and the state is re-read from the manager.
		this.simStateBroadcastReceiver = new SimStateChangeBroadcastReceiver(contextWrapper) {
			@Override
			protected void onReceive(Context context, Intent intent) {
				onSimCardStateChangeBroadcastCallback();
			}
		};

		// The raw int from getSimState is boxed and passed through internalToExternal, which uses
		// the same fromNullableCode mapping as the broadcast path.
		onAfterConstructor(internalToExternal(this.telephonyManager.getSimState()));
	}

	public SimCardStateProperty(IScopeHolder parent, ContextWrapper contextWrapper) {
		this(contextWrapper);
		// The parent is attached only after the full single-argument construction has run,
		// including the initial state read.
		setParent(parent);
	}

	private void onSimCardStateChangeBroadcastCallback() {
		// After _onDisposed the manager reference is null, so late broadcasts are reported with a
		// stack trace and dropped instead of being read.
		if (hasDisposalStarted()) {
			log.wStackTrace(new InvalidPostDisposalOperationException());
			return;
		}

		int newSimState = this.telephonyManager.getSimState();
		_set(SimCardState.fromNullableCode(newSimState));
	}

	@Override
	protected void _onDisposed() {
		this.telephonyManager = null;
		this.simStateBroadcastReceiver.destroySafe();
	}

	@Override
	protected Integer externalToInternal(SimCardState value) {
		return value.Code;
	}

	@Override
	protected SimCardState internalToExternal(Integer value) {
		return SimCardState.fromNullableCode(value);
	}

	@Override
	public SimCardState get() {
		return _get();
	}

	@Override
	public IActionEvent1<SimCardState> getOnChangedEvent() {
		return _getOnChangedEvent();
	}

	@Override
	public void addOnChangedEventCallback(Action1<SimCardState> action) {
		ChangeNotifyingEventDefaults.addOnChangedEventCallback(this, action);
	}

	@Override
	public void addScopedOnChangedEventCallback(IScopeHolder holder, Action1<SimCardState> action) {
		ChangeNotifyingEventDefaults.addScopedOnChangedEventCallback(this, holder, action);
	}

	@Override
	public void attachScopedValueObserverCallback(IScopeHolder holder, Action1<SimCardState> action) {
		ChangeNotifyingReadablePropertyDefaults.attachScopedValueObserverCallback(this, holder, action);
	}

	@Override
	public void attachValueObserverCallback(Action1<SimCardState> action) {
		ChangeNotifyingReadablePropertyDefaults.attachValueObserverCallback(this, action);
	}

	@Override
	public boolean hasValue() {
		return ReadablePropertyDefaults.hasValue(this);
	}

	@Override
	public <U> IChangeNotifyingReadableProperty<U> makeDynamicReinterpretation(Func1<SimCardState, U> func) {
		return ChangeNotifyingReadablePropertyDefaults.makeDynamicReinterpretation(this, func);
	}

	@Override
	public void removeOnChangedEventCallback(Action1<SimCardState> action) {
		ChangeNotifyingEventDefaults.removeOnChangedEventCallback(this, action);
	}

	@Override
	public boolean valueEquals(SimCardState value) {
		return ReadablePropertyDefaults.valueEquals(this, value);
	}

	@Override
	public boolean valueEqualsAny(SimCardState first, SimCardState second, SimCardState... others) {
		return ReadablePropertyDefaults.valueEqualsAny(this, first, second, others);
	}

	@Override
	public boolean valueNotEquals(SimCardState value) {
		return ReadablePropertyDefaults.valueNotEquals(this, value);
	}
}
