/*
 * Adds dispatch to IActionEventBus: invocation with an explicit class, invocation by the
 * argument's runtime class, and a default that fires a class with a null argument.
 */
package com.misarel.mx.java.eventBusUtil;

import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;

public interface IInvokableActionEventBus<TArgBase> extends IActionEventBus<TArgBase>
{
	void invoke(Class<? extends TArgBase> argType, @Nullable Object usedArg);

	default <T extends TArgBase> void invokeObjectless(Class<T> argType)
	{
		invoke(argType, null);
	}

	<T extends TArgBase> void invokeImplicit(@NonNull T usedArg);
}
