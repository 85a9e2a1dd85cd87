/*
 * Extends the keyed action event with invoking only one key's callbacks.
 */
package com.misarel.mx.java.eventUtil.keyed;

public interface IInvokableKeyedActionEvent<TKey>
        extends IKeyedActionEvent<TKey>
{
    void invoke(TKey key);
}
