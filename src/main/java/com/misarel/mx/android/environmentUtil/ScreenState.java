/*
 * Tracks whether the screen is on and turns notifier callbacks into a state property, timestamps
 * and events. On API 20 and above the constructor uses a MixedMethodDisplayStateNotifier; below
 * that it uses a BroadcastBasedDisplayStateNotifier. Both are parented to this scope. On each
 * transition the callback records a timestamp, updates IsTurnedOn without notifying, fires
 * TurnedOn or TurnedOff, then broadcasts the pending property change and fires
 * IsTurnedOn_PostStateChange. The initial value comes from the notifier at the end of
 * construction.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.misarel.mx.android.debugUtil.MxLogger;
import com.misarel.mx.android.messagingUtil.HandlerWrapper;
import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.Timestamp;

/**
 * This class inspects the state of the screen and translates low
 * level event observations to high-level actionable state-flag as well as
 * enter/exit events.
 * Note: Note that this class monitors the state of the screen and NOT
 * if the device is locked or SD-card not mounted or not etc.
 */
public final class ScreenState extends ScopeObject {
	/* === Statics: === */
	private static final LogChannel COMMON_LOG_CHANNEL = LogChannel.DEVICE_STATE;
	/* === */
	
	/* === Fields: === */
	private final Context context;
	/* === */
	
	/* === Properties: === */
	private final ChangeNotifyingProperty<Boolean> isTurnedOn;
	/**
	 * A read-only view of isTurnedOn. Its change listeners are only notified after TurnedOn or
	 * TurnedOff has fired.
	 */
	public final IChangeNotifyingReadableProperty<Boolean> IsTurnedOn;

	public boolean isTurnedOff() {
		return !IsTurnedOn.get();
	} // isTurnedOff()

	public boolean isTurnedOn() {
		return IsTurnedOn.get();
	} // isTurnedOn()
	/* === */
	
	/* === Actions: === */
	public final IActionEvent TurnedOn;

	public final IActionEvent TurnedOff;

	public final IActionEvent IsTurnedOn_PostStateChange;
	/* === */
	
	/* === Properties: === */
	private final Property<Timestamp> lastTimeTurnedOn;
	/**
	 * Set only in the notifier callbacks. The initial evaluation in the constructor does not set
	 * either timestamp.
	 */
	public final IReadableProperty<Timestamp> LastTimeTurnedOn;
	
	private final Property<Timestamp> lastTimeTurnedOff;
	public final IReadableProperty<Timestamp> LastTimeTurnedOff;
	/* === */
	
	/* === Ctor: === */
	@Deprecated
	public <T extends ContextWrapper & IScopeHolder> ScreenState(T parentContextWrapper) {
		// The deprecated overloads fall back to a handler on the main looper.
		this(parentContextWrapper, new HandlerWrapper(new Handler(Looper.getMainLooper())));
	} // ctor
	
	public <T extends ContextWrapper & IScopeHolder> ScreenState(T parentContextWrapper, HandlerWrapper handlerWrapper) {
		// The cast sends the one object through the four-argument path, serving both as scope
		// parent and as context wrapper.
		this((IScopeHolder)parentContextWrapper, parentContextWrapper, handlerWrapper);
	} // ctor
	
	@Deprecated
	public ScreenState(IScopeHolder parent, final ContextWrapper contextWrapper) {
		this(parent, contextWrapper, new HandlerWrapper(new Handler(Looper.getMainLooper())));
	}

	public ScreenState(IScopeHolder parent, final ContextWrapper contextWrapper, HandlerWrapper handlerWrapper) {
		super(parent);

		_Log.setCustomChannel(COMMON_LOG_CHANNEL);
		
		if (contextWrapper == null)
			throw new NullArgumentException("contextWrapper");
		context = contextWrapper;

		isTurnedOn = new ChangeNotifyingProperty<Boolean>();
		IsTurnedOn = isTurnedOn.setParent(this)
				.setDisplayName("IsTurnedOn")
				.setLoggerChannel(COMMON_LOG_CHANNEL);

		final ActionEvent onTurnedOn =
				new ActionEvent()
					.setParent(this)
					.setDisplayName("TurnedOn")
					.setLoggerChannel(COMMON_LOG_CHANNEL);
		TurnedOn = onTurnedOn;
		
		final ActionEvent onTurnedOff =
				new ActionEvent()
					.setParent(this)
					.setDisplayName("TurnedOff")
					.setLoggerChannel(COMMON_LOG_CHANNEL);
		TurnedOff = onTurnedOff;
		
		final ActionEvent onIsTurnedOn_PostStateChange =
				new ActionEvent()
				.setParent(this)
				.setDisplayName("IsTurnedOn_PostStateChange")
				.setLoggerChannel(COMMON_LOG_CHANNEL);
		IsTurnedOn_PostStateChange = onIsTurnedOn_PostStateChange;

		lastTimeTurnedOn = Property.newNullable();
		LastTimeTurnedOn = lastTimeTurnedOn;

		lastTimeTurnedOff = Property.newNullable();
		LastTimeTurnedOff = lastTimeTurnedOff;

		DisplayStateNotifier notifier;
		// KITKAT_WATCH is API 20. From there on the mixed notifier gets the wrapped Handler; older
		// devices rely only on broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
			notifier = new MixedMethodDisplayStateNotifier(contextWrapper, handlerWrapper.__getSubject(), null);
		else
			notifier = new BroadcastBasedDisplayStateNotifier(contextWrapper);
		
		notifier.setParent(this);
		notifier.DisplayName.setValue("DisplayStateListener");
		
		notifier.setChangeListener(new DisplayStateNotifier.ChangeListener() {
			@Override
			public void onTurnedOn() {
				_Log.i("[START] 'onTurnedOn()' Handling");
				MxLogger.increaseMainThreadIndent();
				{
					lastTimeTurnedOn.set(Timestamp.now());

					// The value is set silently first, so TurnedOn listeners already read true
					// while property-change listeners wait until the event has been handled.
					isTurnedOn.setNonBroadcasting(true);

					onTurnedOn.invoke();

					// The deferred property notification goes out before the post-state event, so
					// listeners to that event see a settled state.
					isTurnedOn.broadcastPendingChangeNotification();
					onIsTurnedOn_PostStateChange.invoke();
				}
				MxLogger.decreaseMainThreadIndent();
				_Log.i("[END] 'onTurnedOn(...)' Handling");
			}

			@Override
			public void onTurnedOff() {
				_Log.i("[START] 'onTurnedOff()' Handling");
				MxLogger.increaseMainThreadIndent();
				{
					lastTimeTurnedOff.set(Timestamp.now());

					// Mirrors onTurnedOn in the same order, with false and the TurnedOff event.
					isTurnedOn.setNonBroadcasting(false);

					onTurnedOff.invoke();

					isTurnedOn.broadcastPendingChangeNotification();
					onIsTurnedOn_PostStateChange.invoke();
				}
				MxLogger.decreaseMainThreadIndent();
				_Log.i("[END] 'onTurnedOff(...)' Handling");
			}
		});
		
		// Initial state as reported by the notifier:
		isTurnedOn.setNonBroadcasting(notifier.evaluateWhetherIsTurnedOn());
	}
	/* === */
	
	/* === Interface: === */
	public void addOnTurnedOffEventCallback(Action callback) {
		// Shortcut for TurnedOff.addCallback; TurnedOn has its own shortcut.
		TurnedOff.addCallback(callback);
	} // addOnTurnedOffEventCallback(...)
	
	public void addOnTurnedOnEventCallback(Action callback) {
		TurnedOn.addCallback(callback);
	} // addOnTurnedOnEventCallback(...)
	
	public Context getContext() {
		return context;
	} // getContext()
	/* === */
} // class
