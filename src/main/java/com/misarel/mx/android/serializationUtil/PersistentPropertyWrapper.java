package com.misarel.mx.android.serializationUtil;

import com.misarel.mx.java.changeNotifying.IChangeNotifyingProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent1;

/**
 * Wraps a {@link PersistentProperty} of type {@link TPersistent}, which is not accessible outside this class.
 * Instead, this class exposes a different data type, {@link TRuntime}, which is the type the user can interact with.
 * A general example is {@code string encryption}. For this case, implementing classes would do the following:
 * 1. accept a {@link PersistentString} to internalProperty.
 * 2. override {@code persistentToRuntime}
 * 3. override {@code runtimeToPersistent}
 * Then, users would receive this class wrapping {@link PersistentString}, and interact with it as though
 * the value was not being serialized when it was being saved.
 */
public abstract class PersistentPropertyWrapper<TRuntime, TPersistent> implements IChangeNotifyingProperty<TRuntime> {
    /**
     * The wrapped property holds the stored form; callers only ever see values passed through
     * persistentToRuntime.
     */
    private final PersistentProperty<TPersistent> internalProperty;
    private final ActionEvent1<TRuntime> onChanged;

    public PersistentPropertyWrapper(PersistentProperty<TPersistent> internalProperty) {
        if(internalProperty == null) throw new NullArgumentException("internalProperty\'");

        this.internalProperty = internalProperty;

        // Built before the callback below is registered, so a change fired by the wrapped property
        // always finds this event ready.
        onChanged = new ActionEvent1<TRuntime>();
        onChanged
                .setInstanceNamespace(this.getClass())
                .setDisplayName("onChanged");

        internalProperty.getOnChangedEvent().addCallback(new Action1<TPersistent>() {
            @Override
            public void invoke(TPersistent arg) {
                // Each change of the stored value is converted and re-raised, so listeners receive
                // runtime values, never persistent ones.
                onChanged.invoke(persistentToRuntime(arg));
            }
        });
    }

    @Override
    public TRuntime get() {
        // Converts on every read, so persistentToRuntime runs once per get and its result is not
        // cached here.
        return persistentToRuntime(internalProperty.get());
    }

    @Override
    public IActionEvent1<TRuntime> getOnChangedEvent() {
        return onChanged;
    }

    @Override
    public void set(TRuntime value) {
        // Conversion happens before storing; the wrapped property's own change event then drives
        // onChanged.
        internalProperty.set(runtimeToPersistent(value));
    }

    /**
     * Should invert runtimeToPersistent, otherwise a value read back after set differs from the
     * one written.
     */
    protected abstract TRuntime persistentToRuntime(TPersistent persistentValue);
    protected abstract TPersistent runtimeToPersistent(TRuntime runtimeValue);
}
