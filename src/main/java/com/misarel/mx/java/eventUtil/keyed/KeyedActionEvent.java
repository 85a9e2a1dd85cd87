package com.misarel.mx.java.eventUtil.keyed;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.eventUtil.ActionEvent;

/**
 * An event that maintains independent (inter-key) callback bindings for keys of type <code>TKey</code>
 * <p>
 * Each key is bound to its own event of parameterless callbacks.
 * When the invoke operation is performed on a key, only the callbacks bound to that key are invoked.
 * </p>
 */

public class KeyedActionEvent<TKey>
        extends KeyedActionEventImplBase    <   TKey,
                                                Action,
                                                ActionEvent,
                                                KeyedActionEvent<TKey>
                                            >
        implements IInvokableKeyedActionEvent<TKey>
{
    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Public Interfaces - Callback Invocations]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    /**
     * Invokes the parameterless callbacks bound to the provided key, if any.
     */
    @Override
    public final void invoke(TKey key)
    {
        // Checks first so that firing an unused key neither creates an empty event nor throws from
        // getEventForKey.
        if (isEventDeclaredForKey(key))
            getEventForKey(key).invoke();
    }

    /*[-------------------------------------------------------------------------------------------------]*/
    /*[                                     Method - Overrides]*/
    /*[-------------------------------------------------------------------------------------------------]*/
    @Override
    protected ActionEvent instantiateNewEventInstance(TKey key)/*-----------------------------------------*/
    {
        // Each key gets a fresh, independent event; the key itself is not used.
        return new ActionEvent();
    }
}
