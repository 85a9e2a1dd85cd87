/*
 * Subscription side of a bus split by key and then by argument class; each method mirrors
 * IActionEventBus with a leading key, and implementations may reject argument classes the key does
 * not allow.
 */
package com.misarel.mx.java.eventBusUtil.keyed;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IKeyedActionEventBus<TKey extends EventBusKey, TArgBase>
{
	<T extends TArgBase> void addCallback(TKey key, Class<T> argType, Action1<T> callback);

	<T extends TArgBase> void addCallbackRemovedOn(IEvent<Action> removalEvent, TKey key, Class<T> argType, Action1<T> callback);

	<T extends TArgBase> void addScopedCallback(IScopeHolder scope, TKey key, Class<T> argType, Action1<T> callback);

	<T extends TArgBase> void removeCallback(TKey key, Class<T> argType, Action1<T> callback);
}
