/*
 * Subscription side of a bus keyed by argument class: callbacks are added per class, can be
 * removed automatically when a given event fires or a scope is destroyed, and are removed by the
 * same class and callback pair.
 */
package com.misarel.mx.java.eventBusUtil;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;

public interface IActionEventBus<TArgBase>
{
	<T extends TArgBase> void addCallback(Class<T> argType, Action1<T> callback);

	<T extends TArgBase> void addCallbackRemovedOn(IEvent<Action> removalEvent, Class<T> argType, Action1<T> callback);

	<T extends TArgBase> void addScopedCallback(IScopeHolder scope, Class<T> argType, Action1<T> callback);

	<T extends TArgBase> void removeCallback(Class<T> argType, Action1<T> callback);
}
