/*
 * Read-only view of another change-notifying property that converts each value with
 * internalToExternal. The constructor subscribes to the wrapped property's event and re-fires the
 * converted value on its own event. get converts on every read, so nothing is cached. Its event
 * gets no namespace or display name, and nothing in this class removes the subscription from the
 * wrapped property.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.ReadablePropertyDefaults;

public abstract class ChangeNotifyingReadablePropertyWrapper<TExternal, TInternal> implements IChangeNotifyingReadableProperty<TExternal> {

    // region Members (Private)

    private final ActionEvent1<TExternal> onChanged;
    private final IChangeNotifyingReadableProperty<TInternal> wrappedProperty;

    // endregion
    // region Constructors

    public ChangeNotifyingReadablePropertyWrapper(IChangeNotifyingReadableProperty<TInternal> wrappedProperty) {

        // Checked before anything else, so a null argument fails with the argument's name.
        if (wrappedProperty == null) {
            throw new NullArgumentException("wrappedProperty");
        }

        // Created before subscribing because the relay callback writes to it.
        onChanged = new ActionEvent1<TExternal>();

        this.wrappedProperty = wrappedProperty;
        wrappedProperty.getOnChangedEvent()
                .addCallback(new Action1<TInternal>() {
                    @Override
                    public void invoke(TInternal newValueAsInternal) {
                        // The relay converts the value carried by the notification rather than
                        // calling get, so callbacks see exactly what the wrapped event sent.
                        onChanged.invoke(internalToExternal(newValueAsInternal));
                    }
                });
    }

    // endregion
    // region Methods (Protected)

    protected abstract TExternal internalToExternal(TInternal internal);

    // endregion
    // region Interface (IChangeNotifyingReadableProperty)

    @Override
    public final TExternal get() {
        // Converts on every call, so a costly conversion costs that much on each read.
        return internalToExternal(wrappedProperty.get());
    }

    @Override
    public final IActionEvent1<TExternal> getOnChangedEvent() {
        // Callers register on this event, not on the wrapped property's event, so they receive
        // external values.
        return onChanged;
    }

    @Override
    public void addOnChangedEventCallback(Action1<TExternal> action) {
        // Like the interface methods below, this goes through the shared defaults. Those resolve
        // the event through getOnChangedEvent and so reach the converted event.
        ChangeNotifyingEventDefaults.addOnChangedEventCallback(this, action);
    }

    @Override
    public void addScopedOnChangedEventCallback(IScopeHolder holder, Action1<TExternal> action) {
        ChangeNotifyingEventDefaults.addScopedOnChangedEventCallback(this, holder, action);
    }

    @Override
    public void attachScopedValueObserverCallback(IScopeHolder holder, Action1<TExternal> action) {
        ChangeNotifyingReadablePropertyDefaults.attachScopedValueObserverCallback(this, holder, action);
    }

    @Override
    public void attachValueObserverCallback(Action1<TExternal> action) {
        ChangeNotifyingReadablePropertyDefaults.attachValueObserverCallback(this, action);
    }

    @Override
    public boolean hasValue() {
        return ReadablePropertyDefaults.hasValue(this);
    }

    @Override
    public <U> IChangeNotifyingReadableProperty<U> makeDynamicReinterpretation(Func1<TExternal, U> func) {
        return ChangeNotifyingReadablePropertyDefaults.makeDynamicReinterpretation(this, func);
    }

    @Override
    public void removeOnChangedEventCallback(Action1<TExternal> action) {
        ChangeNotifyingEventDefaults.removeOnChangedEventCallback(this, action);
    }

    @Override
    public boolean valueEquals(TExternal o) {
        return ReadablePropertyDefaults.valueEquals(this, o);
    }

    @Override
    public boolean valueEqualsAny(TExternal o, TExternal o1, TExternal... os) {
        return ReadablePropertyDefaults.valueEqualsAny(this, o, o1, os);
    }

    @Override
    public boolean valueNotEquals(TExternal o) {
        return ReadablePropertyDefaults.valueNotEquals(this, o);
    }

    // endregion
}
