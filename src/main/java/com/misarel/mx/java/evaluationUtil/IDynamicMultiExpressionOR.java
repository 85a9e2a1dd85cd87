/*
 * Declares the OR builder's inputs: true-constant keys (plain or bound to a scope's lifetime) and
 * boolean properties tied to a scope, with plain keys removed by key.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IDynamicMultiExpressionOR<TSelf extends IDynamicMultiExpressionOR> extends IDynamicMultiExpression<TSelf> {
    void addScopedBoolProperty(IScopeHolder scope, IChangeNotifyingReadableProperty<Boolean> property);
    void addScopedTrueConst(IScopeHolder scopedKey);
    void addTrueConst(Object key);
    void removeTrueConst(Object key);
}
