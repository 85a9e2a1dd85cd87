/*
 * Holds a single value and fires a Changed event with the new value when a set actually changes
 * it. Writes go through handleSet, which runs the optional access listener and compares old and
 * new with either a custom equality function or ObjectOps.genericEquals. If they differ, it stores
 * the value and marks a notification as pending; broadcastPendingChangeNotification then fires the
 * event once and clears the flag. BatchedChange uses the non-broadcasting path to write several
 * properties first and notify afterwards, so callbacks see every new value. Disposal clears the
 * stored value, listener and equality function and disposes the event.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.ActionDefaults;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.ReadablePropertyDefaults;

import java.util.LinkedList;

public class ChangeNotifyingProperty<T>
        extends ScopeParentableObject<ChangeNotifyingProperty<T>>
        implements IChangeNotifyingProperty<T> {

    /**
     * Collects proposed values for several properties and applies them together on commit. The
     * state moves from Initial to Executing to Disposed, and append and commit are only allowed in
     * Initial, so a batch can be committed at most once.
     */
    @PendingTests
    public static final class BatchedChange implements IDisposable {

        // region Consts

        private enum State {

            Initial,
            Executing,
            Disposed
        }

        // endregion
        // region Members (Private)

        private final LinkedList<Entry> entries = new LinkedList<>();
        private State state;

        // endregion
        // region Constructors

        public BatchedChange() {
            state = State.Initial;
        }

        // endregion
        // region Methods (Private)

        private void _dispose() {

            // Clearing the list drops the references to properties and values, and the Disposed
            // state makes any later append or commit throw.
            state = State.Disposed;
            entries.clear();
        }

        private void assertIsInInitialState() {

            if (state != State.Initial) {
                throw new InvalidOperationException("state != State.Initial");
            }
        }

        // endregion
        // region Methods (public)

        public <T> BatchedChange append(final ChangeNotifyingProperty<T> property,
                                        final T proposedValue) {

            assertIsInInitialState();
            // Entries keep append order. The same property may appear more than once, and the
            // later entry wins because it is applied after the earlier one.
            entries.addLast(new Entry(property, proposedValue));
            return this;
        }

        public void commit() {

            assertIsInInitialState();
            // Leaving Initial first makes an append or a second commit from a change callback
            // throw instead of altering the list being iterated.
            state = State.Executing;

            // First pass writes every value without notifying, so no listener runs while the batch
            // is only partly applied.
            for (Entry entry : entries) {
                entry.apply();
            }

            // Second pass fires the pending notifications, and a property listed twice is
            // broadcast once. For example, append(p, 1).append(p, 2) sets p to 1 and then 2; the
            // first broadcast sends 2 and clears the flag, and the second finds nothing pending
            // and returns.
            for (Entry entry : entries) {
                entry.Subject.broadcastPendingChangeNotification();
            }

            _dispose();
        }

        // endregion
        // region Interface (IDisposable)

        @Override
        public void dispose() {
            // Only an uncommitted batch is cleared here. After commit the state is already
            // Disposed, and during Executing the list is left for commit to finish.
            if (state == State.Initial) {
                _dispose();
            }
        }

        // endregion

        private static final class Entry {

            /**
             * Raw type, so entries for properties with different value types fit in one list.
             */
            public final ChangeNotifyingProperty Subject;
            private final Action onApply;

            public <T> Entry(final ChangeNotifyingProperty<T> subject,
                             final T proposedValue) {

                Subject = subject;
                // The proposed value is captured in the closure, so T is checked at append time
                // and is not needed again when the entry is applied.
                onApply = new Action() {
                    @Override
                    public void invoke() {
                        // Passing false only stores the value and sets the pending flag; the
                        // notification is sent in commit's second pass.
                        subject.handleSet(proposedValue, false);
                    }

                    @Override
                    public Runnable toRunnable() {
                        return ActionDefaults.toRunnable(this);
                    }
                };
            }

            public void apply() {
                onApply.invoke();
            }
        }
    }

    /**
     * Hook that may transform the value on every read and on each set.
     */
    public interface AccessListener<T> {

        default T onBeforeGet(T input) {
            // The unchecked cast holds because the default hands back the same object it received.
            return (T) AccessListenerDefaults.onBeforeGet(this, input);
        }

        default T onBeforeSet(T input) {
            return (T) AccessListenerDefaults.onBeforeSet(this, input);
        }
    }

    // region Members (Private)

    private final ActionEvent1<T> onChanged;
    /**
     * Optional; null means reads and writes are not transformed.
     */
    private AccessListener<T> accessListener;
    /**
     * Set when a write changed the value, and cleared when the notification is sent or dropped.
     */
    private boolean isChangeNotificationPending;
    private T value;
    /**
     * When null, equality falls back to ObjectOps.genericEquals.
     */
    @Nullable
    private Func2<T, T, Boolean> customValueEqualsFunc;

    // endregion
    // region Constructors

    @Deprecated
    public ChangeNotifyingProperty() {

        // This constructor leaves value null. The display name is set before the event is built
        // because it becomes the event's namespace.
        displayName.setValue("((Unnamed " + ClassOps.composeDisplayNameFor(getClass()) + "))");
        onChanged =
                new ActionEvent1<T>()
                        .setNamespace(displayName)
                        .setDisplayName("Changed");
    }

    public ChangeNotifyingProperty(T initialValue) {

        displayName.setValue("((Unnamed " + ClassOps.composeDisplayNameFor(getClass()) + "))");
        onChanged =
                new ActionEvent1<T>()
                        .setNamespace(displayName)
                        .setDisplayName("Changed");

        // Storing the initial value directly sends no notification and leaves nothing pending.
        value = initialValue;
    }

    // endregion
    // region Events

    public final ActionEvent1<T> __getInternalOnChangedEvent() {
        // Returns the concrete event type, which gives callers members beyond IActionEvent1, such
        // as isBeingInvoked and dispose.
        return onChanged;
    }

    @Override
    public final IActionEvent1<T> getOnChangedEvent() {
        return onChanged;
    }

    // endregion
    // region Methods (Private)

    private boolean evaluateWhetherEquals(T a, T b) {

        Func2<T, T, Boolean> customValueEqualsFunc;
        // Read into a local once, so the null check and the call use the same reference.
        if ((customValueEqualsFunc = this.customValueEqualsFunc) != null) {
            return customValueEqualsFunc.invoke(a, b);
        } else {
            return ObjectOps.genericEquals(a, b);
        }
    }

    // endregion
    // region Methods (Protected)

    private void handleSet(T toSet, boolean broadcastImmediately) {

        _assertDisposalNotStarted();

        // Writes are refused while the Changed callbacks run, so a callback cannot change the
        // value in the middle of a broadcast.
        if (onChanged.isBeingInvoked()) {
            throw new InvalidOperationException("May not be accessed during invocation of all change-listening callbacks.");
        }

        AccessListener<T> accessListener = this.accessListener;
        if (accessListener != null) {
            // The listener's onBeforeSet is applied to the currently stored value, and its result
            // replaces that value before the comparison.
            value = accessListener.onBeforeSet(value);
        }

        // Equal values return before the flag is touched. Setting 5 over 5 fires nothing and
        // leaves any earlier pending notification as it was.
        if (evaluateWhetherEquals(value, toSet)) {
            // No change.
            return;
        }

        value = toSet;

        // With broadcastImmediately false, the flag stays set until
        // broadcastPendingChangeNotification or dropPendingChangeNotification runs.
        isChangeNotificationPending = true;
        if (broadcastImmediately) {
            broadcastPendingChangeNotification();
        }
    }

    @Override
    protected final void onDisposed() {

        // References are released so the disposed property does not keep the value, listener or
        // equality function reachable.
        customValueEqualsFunc = null;
        value = null;
        accessListener = null;
        onChanged.dispose();
    }

    @Override
    protected void onLoggerChannelChanged(LogChannel newLog) {
        // Logging settings are forwarded so the event logs through the same channel and policy as
        // its owner.
        onChanged.setLoggerChannel(newLog);
    }

    @Override
    protected final void onLoggerDisabled() {
        onChanged.disableLogger();
    }

    @Override
    protected void onLoggerPolicyChanged(LogPolicy policy) {
        onChanged.setLoggerPolicy(policy);
    }

    // endregion
    // region Methods (Public)

    public final void broadcastPendingChangeNotification() {

        _assertDisposalNotStarted();

        if (!isChangeNotificationPending) {
            return;
        }

        // Clearing the flag before invoking means a callback that calls this method again finds
        // nothing pending and returns.
        isChangeNotificationPending = false;

        // Callbacks receive the stored value directly, without passing it through the access
        // listener.
        onChanged.invoke(value);
    }

    public final ChangeNotifyingProperty<T> clearAccessListener() {

        // Uses the disposal-not-ended check, so clearing is accepted while disposal is under way.
        // Unlike setAccessListener, it cannot fail on null.
        _assertDisposalNotEnded();

        accessListener = null;
        return this;
    }

    public final void dropPendingChangeNotification() {

        _assertDisposalNotEnded();
        // Unlike the setters, this tolerates a call during disposal; in that window the early
        // return leaves the flag untouched.
        if (hasDisposalStarted()) {
            return;
        }

        isChangeNotificationPending = false;
    }

    @Override
    public final T get() {

        _assertDisposalNotStarted();

        AccessListener<T> accessListener = this.accessListener;
        if (accessListener != null) {
            // The listener sees every read and may return a value other than the one stored.
            return accessListener.onBeforeGet(value);
        } else {
            return value;
        }
    }

    @Deprecated
    public final int getOnChangedEventCallbackCount() {
        return onChanged.getCallbackCount();
    }

    /**
     * Passing null restores ObjectOps.genericEquals. The function is consulted on each later
     * write, including writes applied by BatchedChange.
     */
    public final ChangeNotifyingProperty<T> overrideValueEqualsFunc(Func2<T, T, Boolean> customValueEqualsFunc) {

        _assertDisposalNotStarted();
        this.customValueEqualsFunc = customValueEqualsFunc;
        return this;
    }

    @Override
    public final void set(T toSet) {
        // If the value changed, Changed fires before this returns.
        handleSet(toSet, true);
    }

    public final ChangeNotifyingProperty<T> setAccessListener(AccessListener<T> accessListener) {

        _assertDisposalNotStarted();
        // Null is rejected here; clearAccessListener is the way to remove a listener.
        if (accessListener == null) {
            throw new NullArgumentException();
        }

        this.accessListener = accessListener;
        return this;
    }

    public void setNonBroadcasting(T toSet) {
        // Stores without notifying. A later broadcastPendingChangeNotification sends one
        // notification carrying whatever value is current then.
        handleSet(toSet, false);
    }

    @Override
    public void addOnChangedEventCallback(Action1<T> action) {
        // These interface methods are restated so they route through the same shared defaults the
        // interfaces use.
        ChangeNotifyingEventDefaults.addOnChangedEventCallback(this, action);
    }

    @Override
    public void addScopedOnChangedEventCallback(IScopeHolder holder, Action1<T> action) {
        ChangeNotifyingEventDefaults.addScopedOnChangedEventCallback(this, holder, action);
    }

    @Override
    public void attachScopedValueObserverCallback(IScopeHolder holder, Action1<T> action) {
        ChangeNotifyingReadablePropertyDefaults.attachScopedValueObserverCallback(this, holder, action);
    }

    @Override
    public void attachValueObserverCallback(Action1<T> action) {
        ChangeNotifyingReadablePropertyDefaults.attachValueObserverCallback(this, action);
    }

    @Override
    public boolean hasValue() {
        return ReadablePropertyDefaults.hasValue(this);
    }

    @Override
    public <U> IChangeNotifyingReadableProperty<U> makeDynamicReinterpretation(Func1<T, U> func) {
        return ChangeNotifyingReadablePropertyDefaults.makeDynamicReinterpretation(this, func);
    }

    @Override
    public void removeOnChangedEventCallback(Action1<T> action) {
        ChangeNotifyingEventDefaults.removeOnChangedEventCallback(this, action);
    }

    @Override
    public boolean valueEquals(T o) {
        return ReadablePropertyDefaults.valueEquals(this, o);
    }

    @Override
    public boolean valueEqualsAny(T o, T o1, T... os) {
        return ReadablePropertyDefaults.valueEqualsAny(this, o, o1, os);
    }

    @Override
    public boolean valueNotEquals(T o) {
        return ReadablePropertyDefaults.valueNotEquals(this, o);
    }

}
// endregion
