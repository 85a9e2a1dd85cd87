/*
 * Dispatch side of a keyed bus: fire a key with an explicit argument class, or with the argument's
 * own runtime class.
 */
package com.misarel.mx.java.eventBusUtil.keyed;

import com.misarel.mx.java.markerAnnotations.NonNull;

public interface IInvokableKeyedActionEventBus<TKey extends EventBusKey, TArgBase> extends IKeyedActionEventBus<TKey, TArgBase>
{
	void invokeExplicit(TKey key, Class<? extends TArgBase> argType, Object usedArg);

	<TArg extends TArgBase> void invokeImplicit(final TKey key, @NonNull TArg usedArg);
}
