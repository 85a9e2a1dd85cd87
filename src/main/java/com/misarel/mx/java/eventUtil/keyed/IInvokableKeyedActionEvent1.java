/*
 * Adds invoking one key's callbacks with an argument to the keyed single-argument event.
 */
package com.misarel.mx.java.eventUtil.keyed;

public interface IInvokableKeyedActionEvent1<TKey, TArg>
        extends IKeyedActionEvent1<TKey, TArg>
{
    void invoke(TKey key, TArg arg);
}
