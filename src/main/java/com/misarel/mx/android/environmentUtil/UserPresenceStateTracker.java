/*
 * Tracks whether the user is absent, behind the keyguard or present, as a change-notifying
 * read-only property. The state is derived from the screen tracker's on/off flag plus the keyguard
 * lock state, and it is stored in an inner ChangeNotifyingProperty. It is re-evaluated whenever
 * the screen turns on or off or the supplied user-present event fires. The tracker is parented to
 * the screen tracker and scopes its callbacks to itself, while the read and event methods delegate
 * to the inner property or to shared default helpers.
 */
package com.misarel.mx.android.environmentUtil;

import com.misarel.mx.java.ReadablePropertyDefaults;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingEventDefaults;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingReadablePropertyDefaults;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public final class UserPresenceStateTracker
        extends OwnableScopeObject
        implements IChangeNotifyingReadableProperty<UserPresenceState> {
    /**
     * Supplies both the on/off flag and the context for the keyguard check, and also serves as
     * this tracker's parent.
     */
    private final ScreenState screenStateTracker;

    /**
     * Holds the latest evaluated state and raises the change event; it is parented to this
     * tracker.
     */
    private final ChangeNotifyingProperty<UserPresenceState> wrappedProperty;

    public UserPresenceStateTracker(ScreenState screenStateTracker, IActionEvent userPresentActionBroadcastReceiverCallbackEvent) {
        // Null is rejected up front because the screen tracker is both the parent and the input to
        // every evaluation.
        if (screenStateTracker == null) {
            throw new NullArgumentException("screenStateTracker");
        }

        setParent(screenStateTracker);
        this.screenStateTracker = screenStateTracker;

        // The initial value comes from evaluateCurrentState, so screenStateTracker must already be
        // assigned before this line.
        this.wrappedProperty = new ChangeNotifyingProperty<>(evaluateCurrentState())
                .setParent(this)
                .setDisplayName("wrappedProperty");

        // Each of the three subscriptions gets its own UserPresenceUpdateAction and is scoped to
        // this tracker.
        screenStateTracker.TurnedOn.addScopedCallback(this, new UserPresenceUpdateAction(this));
        screenStateTracker.TurnedOff.addScopedCallback(this, new UserPresenceUpdateAction(this));

        userPresentActionBroadcastReceiverCallbackEvent.addScopedCallback(this, new UserPresenceUpdateAction(this));
    }

    private UserPresenceState evaluateCurrentState() {
        // When the screen is off the result is ABSENT, without consulting the keyguard.
        if (!this.screenStateTracker.isTurnedOn()) {
            return UserPresenceState.ABSENT;
        }

        SystemLockScreenState lockState = SystemLockScreenState.evaluateFor(this.screenStateTracker.getContext());
        // impliesPresence is true only for the locked states, so an unlocked keyguard, with or
        // without a password, yields PRESENT. For example, a screen that is on with
        // LOCKED_WITH_PASSWORD gives BEHIND_KEYGUARD.
        if (!lockState.impliesPresence()) {
            return UserPresenceState.PRESENT;
        }

        return UserPresenceState.BEHIND_KEYGUARD;
    }

    private void refreshWrappedPropertyValue() {
        // Recomputes the state from scratch; whether an unchanged value raises the event is
        // decided by ChangeNotifyingProperty.
        this.wrappedProperty.set(evaluateCurrentState());
    }

    @Override
    public UserPresenceState get() {
        return this.wrappedProperty.get();
    }

    @Override
    public IActionEvent1<UserPresenceState> getOnChangedEvent() {
        return this.wrappedProperty.getOnChangedEvent();
    }

    /**
     * Static entry point that re-evaluates the given tracker, since refreshWrappedPropertyValue
     * itself is private.
     */
    public static void refreshTracker(UserPresenceStateTracker tracker) {
        tracker.refreshWrappedPropertyValue();
    }

    @Override
    public void addOnChangedEventCallback(Action1<UserPresenceState> action) {
        ChangeNotifyingEventDefaults.addOnChangedEventCallback(this, action);
    }

    @Override
    public void addScopedOnChangedEventCallback(IScopeHolder holder, Action1<UserPresenceState> action) {
        ChangeNotifyingEventDefaults.addScopedOnChangedEventCallback(this, holder, action);
    }

    @Override
    public void attachScopedValueObserverCallback(IScopeHolder holder, Action1<UserPresenceState> action) {
        ChangeNotifyingReadablePropertyDefaults.attachScopedValueObserverCallback(this, holder, action);
    }

    @Override
    public void attachValueObserverCallback(Action1<UserPresenceState> action) {
        ChangeNotifyingReadablePropertyDefaults.attachValueObserverCallback(this, action);
    }

    @Override
    public boolean hasValue() {
        return ReadablePropertyDefaults.hasValue(this);
    }

    @Override
    public <U> IChangeNotifyingReadableProperty<U> makeDynamicReinterpretation(Func1<UserPresenceState, U> func) {
        return ChangeNotifyingReadablePropertyDefaults.makeDynamicReinterpretation(this, func);
    }

    @Override
    public void removeOnChangedEventCallback(Action1<UserPresenceState> action) {
        ChangeNotifyingEventDefaults.removeOnChangedEventCallback(this, action);
    }

    @Override
    public boolean valueEquals(UserPresenceState value) {
        return ReadablePropertyDefaults.valueEquals(this, value);
    }

    @Override
    public boolean valueEqualsAny(UserPresenceState first, UserPresenceState second, UserPresenceState... others) {
        return ReadablePropertyDefaults.valueEqualsAny(this, first, second, others);
    }

    @Override
    public boolean valueNotEquals(UserPresenceState value) {
        return ReadablePropertyDefaults.valueNotEquals(this, value);
    }
}
