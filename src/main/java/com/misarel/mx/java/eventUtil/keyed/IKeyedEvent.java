/*
 * Declares binding callbacks under a key, either plainly, until a given removal event fires, or
 * tied to a scope holder, and removing them again.
 */
package com.misarel.mx.java.eventUtil.keyed;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.interfaces.IEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IKeyedEvent<TKey, TCallback>
{
    void addCallback(TKey key, TCallback callback);
    void addCallbackRemovedOn(IEvent<Action> removalEvent, TKey key, TCallback callback);
    void addScopedCallback(IScopeHolder scope, TKey key, TCallback callback);

    void removeCallback(TKey key, TCallback callback);
}
