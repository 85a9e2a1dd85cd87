/*
 * Dispatches arguments to callbacks grouped by argument class. Each class gets its own
 * ActionEvent1 sub-event, created by the first addCallback for that class and stored in
 * argTypeVsEventBindings. invoke and invokeImplicit look up the sub-event by the exact class and
 * fire it only if one exists, so callbacks registered for a superclass are not reached. Removal
 * can be tied to another event or to the destruction of a scope. Disposal disposes each sub-event
 * and empties the map; after that, adds and invokes fail while removals return quietly.
 */
package com.misarel.mx.java.eventBusUtil;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;

public final class ActionEventBus<TArgBase> extends ScopeParentableObject<ActionEventBus<TArgBase>> implements
	IInvokableActionEventBus<TArgBase>
{
	/**
	 * Because this is false, removeCallback leaves an emptied sub-event registered, and later
	 * subscriptions for that class reuse it.
	 */
	private static final boolean AUTO_DISPOSE_EMPTY_EVENT_ENTRIES = false;

	private final StrictHashtable<Class<?>, ActionEvent1<? extends TArgBase>>
		argTypeVsEventBindings = new StrictHashtable<>();

	/**
	 * The unchecked cast holds because addCallback only stores an ActionEvent1<T> under the key
	 * Class<T>.
	 */
	@SuppressWarnings("unchecked")
	private <T extends TArgBase> ActionEvent1<T> __getEventEntryForArgumentType(final Class<?> argType)
	{
		return (ActionEvent1<T>) argTypeVsEventBindings.get(argType);
	}

	@Override
	public <T extends TArgBase> void addCallback(final Class<T> argType, final Action1<T> callback)
	{
		_assertDisposalNotStarted();

		if (argType == null)
			throw new NullArgumentException("argType");
		if (callback == null)
			throw new NullArgumentException("callback");

		final ActionEvent1<T> actionEvent;
		if (argTypeVsEventBindings.containsKey(argType))
			actionEvent = __getEventEntryForArgumentType(argType);
		else
		{
			// The new sub-event is named after this bus and the argument class, and its logger is
			// disabled when the class carries HideInEventBusLogging.
			actionEvent = new ActionEvent1<>();
			actionEvent.setNamespace(displayName).setDisplayName(
				"SUB-EVENT(" + ClassOps.composeDisplayNameFor(argType) + ")");
			if (argType.isAnnotationPresent(HideInEventBusLogging.class))
				actionEvent.disableLogger();

			argTypeVsEventBindings.add(argType, actionEvent);
		}

		actionEvent.addCallback(callback);
	}

	@Override
	public <T extends TArgBase> void addCallbackRemovedOn(
		final IEvent<Action> removalEvent, final Class<T> argType, final Action1<T> callback)
	{
		_assertDisposalNotStarted();

		if (argType == null)
			throw new NullArgumentException("argType");
		if (removalEvent == null)
			throw new NullArgumentException("removalEvent");
		if (callback == null)
			throw new NullArgumentException("callback");

		// The removal hook captures argType and callback, so firing removalEvent removes exactly
		// this pair; it does nothing once this bus has started disposing.
		removalEvent.addCallback(new Action() {
			@Override
			public void invoke()
			{
				removeCallback(argType, callback);
			}
		});
		addCallback(argType, callback);
	}

	@Override
	public <T extends TArgBase> void addScopedCallback(final IScopeHolder scope, final Class<T> argType, final Action1<T> callback)
	{
		_assertDisposalNotStarted();

		if (scope == null)
			throw new NullArgumentException("scope");

		addCallbackRemovedOn(scope.getScope().getOnDestroyedEvent(), argType, callback);
	}

	@Override
	public void invoke(final Class<? extends TArgBase> argType, @Nullable final Object usedArg)
	{
		_assertDisposalNotStarted();

		if (argType == null)
			throw new NullArgumentException("argType");

		_Log.d(StringOps.formatCSharpStyle("invoke(...) --> argType: {0} -- usedArg: {1}",
			ClassOps.composeDisplayNameFor(argType), usedArg));

		if (argTypeVsEventBindings.containsKey(argType))
			__getEventEntryForArgumentType(argType).invoke(argType.cast(usedArg));
	}

	@Override
	public <T extends TArgBase> void invokeImplicit(@NonNull final T usedArg)
	{
		_assertDisposalNotStarted();

		if (usedArg == null)
			throw new NullArgumentException("usedArg");

		@SuppressWarnings("unchecked")
		final var argType = (Class<? extends T>) usedArg.getClass();

		if (argTypeVsEventBindings.containsKey(argType))
			__getEventEntryForArgumentType(argType).invoke(usedArg);
	}

	@Override
	protected void onDisposed()
	{
		for (int i = 0; i < argTypeVsEventBindings.getKeyCount(); i++)
		{
			final ActionEvent1<? extends TArgBase> eventEntry = argTypeVsEventBindings.getValueFromKeyAtIndex(i);

			eventEntry.dispose();
		}
		argTypeVsEventBindings.clear();
	}

	@Override
	public <T extends TArgBase> void removeCallback(final Class<T> argType, final Action1<T> callback)
	{
		// Removal is tolerated during and after disposal, so removal hooks that fire late do not
		// throw.
		if (hasDisposalStarted())
			return;

		if (!argTypeVsEventBindings.containsKey(argType))
			return;

		final ActionEvent1<T> event = __getEventEntryForArgumentType(argType);

		event.removeCallback(callback);

		if (event.getCallbackCount() == 0 && AUTO_DISPOSE_EMPTY_EVENT_ENTRIES)
		{
			argTypeVsEventBindings.removeAndDispose(argType);
		}
	}
}
