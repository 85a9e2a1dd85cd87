/*
 * Exposes a value of one type while storing it in an inner ChangeNotifyingProperty of another
 * type, converting in each direction through the two abstract methods. Subclasses must call one
 * onAfterConstructor overload once, from their constructor, once their conversions can run. Until
 * then the event and inner property do not exist and the protected accessors throw. The inner
 * property's Changed event is relayed as this wrapper's own event, with the value converted back
 * to the external type.
 */
package com.misarel.mx.java.changeNotifying;

import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.markerAnnotations.Nullable;

public abstract class ChangeNotifyingPropertyWrapper<
        TSelf extends ChangeNotifyingPropertyWrapper,
        TExternal,
        TInternal>
        extends ScopeParentableObject<TSelf> {

    // region Members (Private)

    private ActionEvent1<TExternal> onChanged;
    /**
     * Created in _onAfterConstructor rather than in a constructor, because creating it with an
     * initial value calls the subclass's externalToInternal.
     */
    private ChangeNotifyingProperty<TInternal> internalProperty;
    private boolean isFullyInitialized;

    @SuppressWarnings("unchecked")
    private void _onAfterConstructor(boolean hasInitialValue,
                                     @Nullable TExternal initialValue) {

        _assertDisposalNotStarted();
        // A second call would build a new event and inner property and abandon the first pair, so
        // it is refused.
        if (isFullyInitialized) {
            throw new FailsafeException("'onAfterConstructor()' had already been called for this instance.");
        }
        isFullyInitialized = true;

        this.onChanged =
                new ActionEvent1<TExternal>()
                        .setNamespace(displayName)
                        .setDisplayName("Changed");

        if (hasInitialValue) {
            this.internalProperty = new ChangeNotifyingProperty<TInternal>(externalToInternal(initialValue));
        } else {
            // Without an initial value, the inner property starts at null through its no-argument
            // constructor.
            this.internalProperty = new ChangeNotifyingProperty<TInternal>();
        }
        this.internalProperty
                .setNamespace(displayName)
                .setDisplayName("internalProperty");
        // Only the wrapper's own event keeps logging; the inner property's logger is turned off.
        this.internalProperty.disableLogger();
        this.internalProperty.getOnChangedEvent()
                .addCallback(new Action1<TInternal>() {
                    @Override
                    public void invoke(TInternal newValueAsInternal) {
                        // Equality was already checked on internal values. Two external values
                        // that map to the same internal value therefore produce no event here.
                        onChanged.invoke(internalToExternal(newValueAsInternal));
                    }
                });
    }

    private void assertIsFullyInitialized() {
        if (!isFullyInitialized) {
            throw new InvalidOperationException("!isFullyInitialized");
        }
    }

    // endregion
    // region Methods (Protected)

    protected final TExternal _get() {

        _assertDisposalNotStarted();
        assertIsFullyInitialized();
        // Each read converts the stored internal value back, so the result is a fresh conversion,
        // not a cached one.
        return internalToExternal(internalProperty.get());
    }

    protected final IActionEvent1<TExternal> _getOnChangedEvent() {

        _assertDisposalNotStarted();
        assertIsFullyInitialized();
        return onChanged;
    }

    protected final void _set(TExternal newValue) {

        _assertDisposalNotStarted();
        assertIsFullyInitialized();
        // The inner set notifies at once, and that notification reaches this wrapper's event
        // through the relay registered in _onAfterConstructor.
        this.internalProperty.set(externalToInternal(newValue));
    }

    protected final void onAfterConstructor() {
        _onAfterConstructor(false, null);
    }

    protected final void onAfterConstructor(TExternal initialValue) {
        _onAfterConstructor(true, initialValue);
    }

    protected void _onDisposed() {
    }

    protected abstract TInternal externalToInternal(TExternal external);

    protected abstract TExternal internalToExternal(TInternal internal);

    @Override
    protected final void onDisposed() {

        // A wrapper disposed before onAfterConstructor has no event or inner property to dispose.
        if (this.isFullyInitialized) {
            onChanged.dispose();
            internalProperty.dispose();
        }

        // The subclass hook runs in every case, after the owned objects are disposed.
        _onDisposed();
    }

    // endregion
}
