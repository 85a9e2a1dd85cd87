/*
 * Keyed event whose callbacks take one argument. Each key lazily gets its own ActionEvent1 from
 * the factory override below, and invoking a key passes the argument only to that key's callbacks.
 */
package com.misarel.mx.java.eventUtil.keyed;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent1;

public final class KeyedActionEvent1  <   TKey,
                                          TArg>
    
        extends KeyedActionEventImplBase    <   TKey,
                                                Action1<TArg>,
                                                ActionEvent1<TArg>,
                                                KeyedActionEvent1<TKey, TArg>
                                            >
    
        implements IInvokableKeyedActionEvent1<TKey, TArg>
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Public Interfaces - Callback Invocations]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    @Override
    public void invoke(TKey key, TArg arg)
    {
        // Checking first makes invoking a key with no bound event a silent no-op, since
        // getEventForKey throws InvalidOperationException for such keys; a null key still throws
        // NullArgumentException here.
        if (isEventDeclaredForKey(key))
            getEventForKey(key).invoke(arg);
    }
    
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Overrides]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    @Override
    protected ActionEvent1<TArg> instantiateNewEventInstance(TKey key)/*----------------------------------*/
    {
        // The key is not used, so every key gets a fresh empty event, which the base class then
        // names and gives its log policy.
        return new ActionEvent1<>();
    }
    
}
