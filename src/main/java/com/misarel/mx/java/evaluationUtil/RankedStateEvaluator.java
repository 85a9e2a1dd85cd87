/*
 * Tracks one ranked state per key and exposes the highest-ranked of them as a change-notifying
 * readable property. Each set call stores the key's state, rescans all bindings for the maximum
 * rank, writes that maximum into an internal ChangeNotifyingProperty, and logs every binding.
 * Reads, change events and observer registration all go to that internal property, so subscribers
 * see only the winning state. Disposal disposes the internal property, and set asserts that
 * disposal has not started.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.ReadablePropertyDefaults;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingEventDefaults;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingReadablePropertyDefaults;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IRanked;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class RankedStateEvaluator<TKey, TState extends IRanked> extends ScopeParentableObject<RankedStateEvaluator<TKey, TState>>
        implements IChangeNotifyingReadableProperty<TState> {

    /**
     * Holds the published maximum and is the source of every value and change event this class
     * exposes.
     */
    private final ChangeNotifyingProperty<TState> internalProperty =
            new ChangeNotifyingProperty<TState>()
                    .setNamespace(displayName)
                    .setDisplayName("internalProperty");

    /**
     * Key-to-state bindings, scanned by index in updateInternalProperty and in the logging done by
     * set.
     */
    private final StrictHashtable<TKey, TState> keyVsStateBindings = new StrictHashtable<>();

    private Object keyAt(Integer index) {
        return keyVsStateBindings.getKeyAt(index);
    }

    /**
     * Formats one binding for the multi-line log. The cast back to TKey is unchecked because keyAt
     * returns Object.
     */
    private String describeEntry(Object key) {
        return "key=" + key + ", value=" + keyVsStateBindings.get((TKey)key);
    }

    // Publishes the bound state with the highest rank
    private void updateInternalProperty() {
        // With no bindings, currentMax stays null, so null is published. Only a strictly greater
        // rank replaces the current pick, so among equal ranks the lowest index wins. For example,
        // ranks 3, 7, 7 at indices 0, 1, 2 publish the state at index 1.
        TState currentMax = null;
        for (int i = 0; i < keyVsStateBindings.getKeyCount(); i++) {
            TState value = keyVsStateBindings.getValueFromKeyAtIndex(i);
            if (currentMax == null || currentMax.getRank() < value.getRank()) {
                currentMax = value;
            }
        }
        internalProperty.set(currentMax);
    }

    @Override
    public IActionEvent1<TState> getOnChangedEvent() {
        return internalProperty.getOnChangedEvent();
    }

    @Override
    protected void onDisposed() {
        internalProperty.dispose();
    }

    public void set(final TKey key, TState state) {
        _assertDisposalNotStarted();

        // Null keys and null states are both rejected before storing, so the rank scan never meets
        // a null value.
        if (key == null) {
            throw new NullArgumentException("key");
        }
        if (state == null) {
            throw new NullArgumentException("state");
        }

        keyVsStateBindings.put(key, state);
        // The maximum is recomputed after every store, because a new or replaced state can raise
        // or lower the winner.
        updateInternalProperty();
        // Logs all bindings from index 0 up to the key count, one line per entry.
        log.d(IterableOps.toMultiLineString(
                0,
                keyVsStateBindings.getKeyCount(),
                RankedStateEvaluator.this::keyAt,
                this::describeEntry
        ));
    }

    @Override
    public TState get() {
        return internalProperty.get();
    }

    @Override
    public void addOnChangedEventCallback(Action1<TState> action) {
        ChangeNotifyingEventDefaults.addOnChangedEventCallback(this, action);
    }

    @Override
    public void addScopedOnChangedEventCallback(IScopeHolder holder, Action1<TState> action) {
        ChangeNotifyingEventDefaults.addScopedOnChangedEventCallback(this, holder, action);
    }

    @Override
    public void attachScopedValueObserverCallback(IScopeHolder holder, Action1<TState> action) {
        ChangeNotifyingReadablePropertyDefaults.attachScopedValueObserverCallback(this, holder, action);
    }

    @Override
    public void attachValueObserverCallback(Action1<TState> action) {
        ChangeNotifyingReadablePropertyDefaults.attachValueObserverCallback(this, action);
    }

    @Override
    public boolean hasValue() {
        return ReadablePropertyDefaults.hasValue(this);
    }

    @Override
    public <U> IChangeNotifyingReadableProperty<U> makeDynamicReinterpretation(Func1<TState, U> func) {
        return ChangeNotifyingReadablePropertyDefaults.makeDynamicReinterpretation(this, func);
    }

    @Override
    public void removeOnChangedEventCallback(Action1<TState> action) {
        ChangeNotifyingEventDefaults.removeOnChangedEventCallback(this, action);
    }

    @Override
    public boolean valueEquals(TState value) {
        return ReadablePropertyDefaults.valueEquals(this, value);
    }

    @Override
    public boolean valueEqualsAny(TState value, TState other, TState... others) {
        return ReadablePropertyDefaults.valueEqualsAny(this, value, other, others);
    }

    @Override
    public boolean valueNotEquals(TState value) {
        return ReadablePropertyDefaults.valueNotEquals(this, value);
    }

}
