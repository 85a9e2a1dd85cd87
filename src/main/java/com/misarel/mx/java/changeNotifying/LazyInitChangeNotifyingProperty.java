/*
 * Property that builds its real change-notifying property on first use, through the subclass's
 * onInitialize, and forwards get, set and the event to it. The LazyInit field holds that single
 * inner instance, and every access goes through its get. The helper methods pass this object to
 * the shared defaults. Those call back into get and getOnChangedEvent and so reach the inner
 * property, which means callbacks are registered on the inner property's event.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.ILazyInit;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.ReadablePropertyDefaults;

public abstract class LazyInitChangeNotifyingProperty<T> implements ILazyInit<T>, IChangeNotifyingProperty<T> {

    /**
     * The anonymous LazyInit calls the outer onInitialize, so any subclass state used there must
     * be ready by the first access.
     */
    private final LazyInit<IChangeNotifyingProperty<T>> internalInstance =
            new LazyInit<IChangeNotifyingProperty<T>>() {
                @Override
                protected IChangeNotifyingProperty<T> onInitialize() {
                    return LazyInitChangeNotifyingProperty.this.onInitialize();
                }
            };

    @Override
    public final T get() {
        return internalInstance.get().get();
    }

    @Deprecated
    @Override
    public final IActionEvent1<T> getOnChangedEvent() {
        // Fetching the event forces initialization, so even registering a callback builds the
        // inner property.
        return internalInstance.get().getOnChangedEvent();
    }

    @Override
    public final boolean initializeIfNecessary() {
        // Lets callers build the inner property ahead of time; the boolean comes straight from
        // LazyInit.
        return internalInstance.initializeIfNecessary();
    }

    protected abstract IChangeNotifyingProperty<T> onInitialize();

    @Override
    public final void set(T toSet) {
        // Whether and when listeners are notified depends entirely on the inner property's set.
        internalInstance.get().set(toSet);
    }

    @Override
    public void addOnChangedEventCallback(Action1<T> action) {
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
