/*
 * Keeps a live AND of three kinds of input: false constants identified by keys, boolean properties
 * bound to a scope, and sub-expressions that apply a function to a property value. The result is
 * cached in a change-notifying property and recomputed whenever an input is added, removed or
 * changes. If a recompute is requested while that property's change event is being dispatched, it
 * is only marked pending and runs when the dispatch ends. Scoped inputs get a fresh key object and
 * a destroyed-event callback on their scope, and the package-private handle methods remove entries
 * by such a key.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.DisposalOps;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.eventUtil.InvocationListener;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.miscUtil.AbstractDisposable;

import java.util.ArrayList;

@PendingTests
public final class DynamicMultiExpressionAND extends ScopeParentableObject<DynamicMultiExpressionAND> implements IDynamicMultiExpressionAND<DynamicMultiExpressionAND>
{
    /**
     * Keys of false constants; while any is present the output is false whatever the other inputs
     * are.
     */
    private final StrictHashSet<Object> falseConstKeys = new StrictHashSet<>();

    /**
     * Keyed by a fresh object per registration, so the same property added under two scopes gets
     * two entries that are removed independently.
     */
    private final StrictHashtable<Object, IChangeNotifyingReadableProperty<Boolean>> scopedKeyVsValuePropertyBindings = new StrictHashtable<>();

    /**
     * Sub-expressions from addDynamicSubExpression; each holds its own change subscription and is
     * disposed together with this object.
     */
    private final ArrayList<IDisposableCondition> miscConditionList = new ArrayList<>();

    /**
     * Starts true because an expression with no inputs evaluates to true; asDynamicBoolProperty
     * exposes it to listeners.
     */
    private final ChangeNotifyingProperty<Boolean> cachedOutputProperty = new ChangeNotifyingProperty<Boolean>(true);

    /**
     * Set when a recompute is requested during the output's change dispatch, so it can run after
     * the listeners finish instead of setting the property from inside them.
     */
    private boolean isCachedOutputReevaluationPending;


    public DynamicMultiExpressionAND()
    {
        cachedOutputProperty.setNamespace(displayName).setDisplayName("Output");

        // Runs the deferred recompute once each dispatch of the output-change event has ended.
        cachedOutputProperty.__getInternalOnChangedEvent().addInvocationListener(new InvocationListener()
        {
            @Override
            protected void onInvocationEnded()
            {
                if (isCachedOutputReevaluationPending) reevaluateCachedOutputValue(null);
            }
        });
    }


    /**
     * The new value is ignored: any operand change triggers a full recompute.
     */
    private void onOperandChanged(final Object newValue)
    {
        reevaluateCachedOutputValue(null);
    }


    /**
     * Short-circuits in a fixed order: false constants, then scoped properties, then
     * sub-expressions. Only sub-expressions report info, so a false caused by a constant or a
     * scoped property gives the handler nothing. Example: one false constant plus a failing
     * sub-expression returns false without calling the handler.
     */
    private boolean evaluateCurrentOutputValue(@Nullable final Action1<String> resultInfoHandler)
    {
        if (falseConstKeys.isEmpty() == false) return false;

        for (int i = 0; i < scopedKeyVsValuePropertyBindings.getKeyCount(); i++)
        {
            final IChangeNotifyingReadableProperty<Boolean> property = scopedKeyVsValuePropertyBindings.getValueFromKeyAtIndex(i);

            if (property.get() == false) return false;
        }

        for (final IDisposableCondition condition : miscConditionList)
            if (condition.evaluate(resultInfoHandler) == false) return false;

        return true;
    }


    /**
     * Removes the binding stored under a key created in addScopedBoolProperty, then recomputes.
     */
    void handleScopedBindingDestroyed(final Object scopedPropertyWrapperKey)
    {
        scopedKeyVsValuePropertyBindings.remove(scopedPropertyWrapperKey);

        reevaluateCachedOutputValue(null);
    }

    private void onScopedBoolChanged(final Boolean newValue)
    {
        reevaluateCachedOutputValue(null);
    }


    /**
     * Removes a false constant by its key from addScopedFalseConst; after disposal has started,
     * removeFalseConst ignores the call.
     */
    void handleScopedFalseConstDestroyed(final Object scopedKeyWrapper)
    {
        removeFalseConst(scopedKeyWrapper);
    }


    /**
     * Publishes a fresh result unless the output's change event is mid-dispatch, in which case it
     * only marks the recompute as pending.
     */
    private void reevaluateCachedOutputValue(@Nullable final Action1<String> resultInfoHandler)
    {
        if (cachedOutputProperty.__getInternalOnChangedEvent().isBeingInvoked())
        {
            isCachedOutputReevaluationPending = true;
        }
        else
        {
            cachedOutputProperty.set(evaluateCurrentOutputValue(resultInfoHandler));
        }
    }


    @Override
    public void addFalseConst(final Object key)
    {
        if (key == null) throw new NullArgumentException("key");

        // Adding inputs after disposal has begun fails, whereas removing them is silently ignored.
        _assertDisposalNotStarted();

        // Recomputes only when add returns true, which is taken to mean the key is newly added.
        if (falseConstKeys.add(key)) reevaluateCachedOutputValue(null);
    }

    @Override
    public void addScopedBoolProperty(final IScopeHolder scope, final IChangeNotifyingReadableProperty property)
    {
        if (scope == null) throw new NullArgumentException("scope");
        if (property == null) throw new NullArgumentException("property");

        _assertDisposalNotStarted();

        final Object propertyWrapperKey = new Object(); // just a "kinda-useless" key to keep track of this property and use it on scope-destruction
        // Registers a destroyed-event callback on the scope, built with this object and the key.
        scope.getScope().addOnDestroyedEventCallback(new DynamicMultiExpressionInputAction(this, propertyWrapperKey));

        // The subscription is scoped as well, so it ends with the same scope; the value is ignored
        // and a full recompute runs.
        property.addScopedOnChangedEventCallback(scope, (Action1<Boolean>)(newValue -> onScopedBoolChanged(newValue)));

        // Stored after subscribing and evaluated at once, so the output reflects the property's
        // current value.
        scopedKeyVsValuePropertyBindings.add(propertyWrapperKey, property);
        reevaluateCachedOutputValue(null);
    }

    @Override
    public void addScopedFalseConst(final IScopeHolder scopedKey)
    {
        if (scopedKey == null) throw new NullArgumentException("scopedKey");

        _assertDisposalNotStarted();

        final Object scopedKeyWrapper = new Object(); // just a "kinda-useless" key used to track this false-const and remove it on its scope-destruction
        scopedKey.getScope().addOnDestroyedEventCallback(new DynamicMultiExpressionValueAction(this, scopedKeyWrapper));

        // Goes through addFalseConst, so the output turns false at once.
        addFalseConst(scopedKeyWrapper);
    }

    @Override
    public IChangeNotifyingReadableProperty<Boolean> asDynamicBoolProperty()
    {
        return cachedOutputProperty;
    }

    @Override
    public boolean evaluate(@Nullable final Action1 resultInfoHandler)
    {
        // With a handler, evaluates live so sub-expressions can report why they are false; without
        // one, returns the cached value, which can be stale while a recompute is pending.
        return (resultInfoHandler != null) ? evaluateCurrentOutputValue(resultInfoHandler) : cachedOutputProperty.get();
    }


    @Override
    protected void onDisposed()
    {
        // Clears the constants, then disposes the output property and every sub-expression.
        falseConstKeys.clear();

        cachedOutputProperty.dispose();
        DisposalOps.disposeAllThenClear(miscConditionList);
    }


    @Override
    public void removeFalseConst(final Object key)
    {
        if (key == null) throw new NullArgumentException("key");

        // Removals that arrive after disposal has started do nothing.
        if (hasDisposalStarted()) return;

        if (falseConstKeys.remove(key)) reevaluateCachedOutputValue(null);
    }


    /**
     * Adds a condition computed by applying valueEvaluationFunc to the property's current value;
     * the entry recomputes the output on each property change, and the output is also recomputed
     * now. Example: a property holding 3, func v -> v > 5 and info "too small" make the output
     * false and report "too small" when evaluate gets a handler.
     */
    @PendingTests
    public <T> DynamicMultiExpressionAND addDynamicSubExpression(
            final IChangeNotifyingReadableProperty<T> property,
            final Func1<T, Boolean> valueEvaluationFunc,
            @Nullable final String infoIfFalse
    )
    {
        if (property == null) throw new NullArgumentException("property");
        if (valueEvaluationFunc == null) throw new NullArgumentException("propertyValueEvaluationFunc");

        _assertDisposalNotStarted();

        miscConditionList.add(new DynamicConditionEntry(property, valueEvaluationFunc, o -> onOperandChanged(o), infoIfFalse));
        reevaluateCachedOutputValue(null);

        return self();
    }


    private static interface IDisposableCondition extends IDisposable, IExpression {}


    /**
     * Holds one unscoped change subscription on its property until disposal, and recomputes its
     * result on every call instead of caching it.
     */
    private static final class DynamicConditionEntry<T> extends AbstractDisposable implements IDisposableCondition
    {
        private IChangeNotifyingReadableProperty<T> property;

        private Func1<T, Boolean> valueEvaluationFunc;

        private Action1<T> onEvaluationResultChangedCallback;
        @Nullable
        private String infoIfFalse;


        public DynamicConditionEntry(
                final IChangeNotifyingReadableProperty<T> property,
                final Func1<T, Boolean> valueEvaluationFunc,
                final Action1<T> onEvaluationResultChangedCallback,
                @Nullable final String infoIfFalse
        )
        {
            if (property == null) throw new NullArgumentException("property");
            if (valueEvaluationFunc == null) throw new NullArgumentException("propertyValueEvaluationFunc");
            if (onEvaluationResultChangedCallback == null) throw new NullArgumentException("onPropertyValueChangedCallback");

            this.property = property;
            this.valueEvaluationFunc = valueEvaluationFunc;
            this.onEvaluationResultChangedCallback = onEvaluationResultChangedCallback;
            this.infoIfFalse = infoIfFalse;

            // Subscribes from creation onward; onDisposed removes this same callback instance.
            property.addOnChangedEventCallback(onEvaluationResultChangedCallback);
        }


        @Override
        public void dispose()
        {
            __dispose();
        }

        @Override
        public boolean evaluate(@Nullable final Action1<String> resultInfoHandler)
        {
            // Evaluating after disposal is rejected, because disposal nulls the fields used below.
            _assertNotDisposed();

            final boolean isTrue = valueEvaluationFunc.invoke(property.get());

            // Info is reported only when the result is false and both a handler and a message are
            // present.
            if (isTrue == false && resultInfoHandler != null)
            {
                if (infoIfFalse != null) resultInfoHandler.invoke(infoIfFalse);
            }

            return isTrue;
        }


        @Override
        protected void onDisposed()
        {
            // Unsubscribes with the callback instance passed to the constructor, then drops the
            // references.
            property.removeOnChangedEventCallback(onEvaluationResultChangedCallback);

            onEvaluationResultChangedCallback = null;

            valueEvaluationFunc = null;
            property = null;
        }
    }
}
