/*
 * Maintains a live boolean OR over three kinds of input: true-constant keys (plain or tied to a
 * scope), boolean properties tied to a scope, and functions over watched properties. Every add,
 * remove, scope destruction or watched-property change calls reevaluateCachedOutputValue. That
 * method recomputes the OR and stores it in cachedOutputProperty, which asDynamicBoolProperty
 * exposes and evaluate returns. A recompute requested while that property's own change event is
 * firing is deferred by a flag. The listener installed in the constructor reruns it once the
 * invocation ends.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.eventUtil.InvocationListener;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;

public final class DynamicMultiExpressionOR extends ScopeParentableObject<DynamicMultiExpressionOR> implements IDynamicMultiExpressionOR<DynamicMultiExpressionOR> {

    /**
     * Set when a recompute is requested during the output property's change event; the
     * constructor's listener checks it after that event finishes.
     */
    private boolean isCachedOutputReevaluationPending;

    /**
     * Keys that force the output to true while present; one key is enough, e.g. the set {k} yields
     * true whatever the other inputs are.
     */
    private final StrictHashSet<Object> trueConstKeys = new StrictHashSet<Object>();
    /**
     * Keyed by a fresh Object per registration, so the same property added twice gets two entries,
     * each removed separately when its own scope is destroyed.
     */
    private final StrictHashtable<Object, IChangeNotifyingReadableProperty<Boolean>> scopedKeyVsValuePropertyBindings = new StrictHashtable<Object, IChangeNotifyingReadableProperty<Boolean>>();
    private final ArrayList<Func<Boolean>> miscEvaluationFuncList = new ArrayList<Func<Boolean>>(); // ... TODO: Figure out a way to manage these using a similar scope-based approach as used above for the value props.

    /**
     * Starts false, matching the OR of no inputs.
     */
    private final ChangeNotifyingProperty<Boolean> cachedOutputProperty = new ChangeNotifyingProperty<Boolean>(false);

    public DynamicMultiExpressionOR() {
        this.cachedOutputProperty.setNamespace(displayName).setDisplayName("Output");
        // Applies deferred recomputes: once a change notification on the output completes, a
        // pending request is carried out here.
        this.cachedOutputProperty.__getInternalOnChangedEvent().addInvocationListener(new InvocationListener() {
            @Override
            protected void onInvocationEnded() {
                if(DynamicMultiExpressionOR.this.isCachedOutputReevaluationPending) {
                    DynamicMultiExpressionOR.this.reevaluateCachedOutputValue();
                }
            }
        });
    }

    /**
     * Short-circuits in order: any true-const key, then each bound property's current value, then
     * each sub-expression function. It returns false only when every input is false or there are
     * none.
     */
    private boolean evaluateCurrentOutputValue() {
        if(!this.trueConstKeys.isEmpty()) return true;
        for(int i = 0; i < this.scopedKeyVsValuePropertyBindings.getKeyCount(); i++) {
            if(this.scopedKeyVsValuePropertyBindings.getValueFromKeyAtIndex(i).get()) return true;
        }
        for(Func<Boolean> func : this.miscEvaluationFuncList) {
            if(func.invoke()) return true;
        }
        return false;
    }

    private void reevaluateCachedOutputValue() {
        // Setting the output from inside its own change notification would nest events, so the
        // request is parked until the notification ends.
        if(this.cachedOutputProperty.__getInternalOnChangedEvent().isBeingInvoked()) {
            // Apparently we're being called during an invocation
            // of the property event, so we'll postpone the reevaluation...
            this.isCachedOutputReevaluationPending = true;
            return;
        }
        this.cachedOutputProperty.set(this.evaluateCurrentOutputValue());
    }

    @Override
    public void addScopedBoolProperty(IScopeHolder scope, final IChangeNotifyingReadableProperty<Boolean> property) {
        if(scope == null) throw new NullArgumentException("scope");
        if(property == null) throw new NullArgumentException("property");
        this._assertDisposalNotStarted();

        // A private wrapper key rather than the property itself, so this one registration can be
        // found and removed when its scope is destroyed.
        final Object scopedPropertyWrapperKey = new Object();
        // When the scope dies the binding is dropped and the output recomputed, e.g. removing the
        // only true property turns the output false.
        scope.getScope().getOnDestroyedEvent().addCallback(new Action() {
            @Override
            public void invoke() {
                DynamicMultiExpressionOR.this.scopedKeyVsValuePropertyBindings.remove(scopedPropertyWrapperKey);
                DynamicMultiExpressionOR.this.reevaluateCachedOutputValue();
            }
        });
        // Uses the same scope as the binding; each change of the property triggers a recompute.
        property.getOnChangedEvent().addScopedCallback(scope, new Action1<Boolean>() {
            @Override
            public void invoke(Boolean arg) {
                DynamicMultiExpressionOR.this.reevaluateCachedOutputValue();
            }
        });

        // Stored after both callbacks, then evaluated at once so a property that is already true
        // raises the output immediately.
        this.scopedKeyVsValuePropertyBindings.add(scopedPropertyWrapperKey, property);
        this.reevaluateCachedOutputValue();
    }

    @Override
    public void addScopedTrueConst(final IScopeHolder scopedKey) {
        if(scopedKey == null) throw new NullArgumentException("scopedKey");
        this._assertDisposalNotStarted();

        // A fresh wrapper key keeps each scoped constant apart from any plain key given to
        // addTrueConst; it is removed only by its own scope's destruction.
        final Object scopedKeyWrapper = new Object();
        scopedKey.getScope().getOnDestroyedEvent().addCallback(new Action() {
            @Override
            public void invoke() {
                DynamicMultiExpressionOR.this.removeTrueConst(scopedKeyWrapper);
            }
        });

        this.addTrueConst(scopedKeyWrapper);
    }

    @Override
    public void addTrueConst(Object key) {
        if(key == null) throw new NullArgumentException("key");
        this._assertDisposalNotStarted();
        // Recomputes only when add returns true, so adding a key already present leaves the output
        // untouched.
        if(this.trueConstKeys.add(key)) {
            this.reevaluateCachedOutputValue();
        }
    }

    @Override
    public IChangeNotifyingReadableProperty<Boolean> asDynamicBoolProperty() {
        return this.cachedOutputProperty;
    }

    @Override
    public boolean evaluate(@Nullable Action1 resultInfoHandler) {
        // Returns the cached output without recomputing; the reevaluation calls on every input
        // change keep it current.
        return this.cachedOutputProperty.get();
    }

    @Override
    protected void onDisposed() {
        this.trueConstKeys.clear();
        this.cachedOutputProperty.dispose();
    }

    @Override
    public void removeTrueConst(Object key) {
        if(key == null) throw new NullArgumentException("key");
        // Once disposal has begun, removals return quietly, so scope-destruction callbacks that
        // arrive afterwards end here without an exception.
        if(this.hasDisposalStarted()) return; // ... TODO: Do we want to persist an exception here instead... hmm.
        // Recomputes only when remove returns true. E.g. with keys {a, b}, removing a keeps true;
        // removing b gives false if no property or function is true.
        if(this.trueConstKeys.remove(key)) {
            this.reevaluateCachedOutputValue();
        }
    }

    @PendingTests
    public <T> DynamicMultiExpressionOR addDynamicSubExpression(final IChangeNotifyingReadableProperty<T> property,
                                                         final Func1<T, Boolean> valueEvaluationFunc,
                                                         @Nullable String infoIfFalse) {
        if(property == null) throw new NullArgumentException("property");
        if(valueEvaluationFunc == null) throw new NullArgumentException("propertyValueEvaluationFunc");
        this._assertDisposalNotStarted();
        // Wraps the caller's predicate so evaluateCurrentOutputValue can apply it to the
        // property's current value on each pass.
        this.miscEvaluationFuncList.add(new Func<Boolean>() {
            @Override
            public Boolean invoke() {
                return valueEvaluationFunc.invoke(property.get());
            }
        });
        // Each change of the watched property triggers a recompute of the whole OR.
        property.getOnChangedEvent().addCallback(new Action1<T>() {
            @Override
            public void invoke(T arg) {
                DynamicMultiExpressionOR.this.reevaluateCachedOutputValue();
            }
        });
        this.reevaluateCachedOutputValue();
        // Returns this instance so calls can be chained.
        return self();
    }
}
