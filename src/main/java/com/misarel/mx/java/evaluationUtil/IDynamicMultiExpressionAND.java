/*
 * Declares the AND form of the dynamic expression builder: false-constant keys (plain or tied to a
 * scope) and boolean properties tied to a scope, with removal by key.
 */
package com.misarel.mx.java.evaluationUtil;

import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IDynamicMultiExpressionAND<TSelf extends IDynamicMultiExpressionAND> extends IDynamicMultiExpression<TSelf> {
    void addFalseConst(Object key);
    void addScopedBoolProperty(IScopeHolder scope, IChangeNotifyingReadableProperty<Boolean> property);
    void addScopedFalseConst(IScopeHolder scopedKey);
    void removeFalseConst(Object key);
}
