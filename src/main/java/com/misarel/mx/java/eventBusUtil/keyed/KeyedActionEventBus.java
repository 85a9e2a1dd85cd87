/*
 * Routes events first by key and then by argument class. Each key lazily gets its own
 * ActionEventBus, named under this bus, which holds the per-class sub-events. Every add, remove
 * and invoke first checks the key's allowed argument classes and throws IllegalArgumentException
 * on a mismatch. Invocation runs the optional before-invocation callback with the key, then
 * forwards to that key's sub-bus only if one exists. Disposal clears the key map, and each sub-bus
 * is disposed through onValueCleared.
 */
package com.misarel.mx.java.eventBusUtil.keyed;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.ScopeParentableObject;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventBusUtil.ActionEventBus;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IEvent;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.NonNull;

public final class KeyedActionEventBus<TKey extends EventBusKey, TArgBase> extends
	ScopeParentableObject<KeyedActionEventBus<TKey, TArgBase>> implements IInvokableKeyedActionEventBus<TKey, TArgBase>
{
	/**
	 * These overrides are hooks for LazyInitStrictHashtable: a new sub-bus is built for a non-null
	 * key and disposed when its value is cleared.
	 */
	private final LazyInitStrictHashtable<TKey, ActionEventBus<TArgBase>> keyedActionEventBusBindings =
		new LazyInitStrictHashtable<TKey, ActionEventBus<TArgBase>>()
		{
			@Override
			protected ActionEventBus<TArgBase> onInitializeFromKey(final TKey key)
			{
				final var eventBus = new ActionEventBus<TArgBase>();

				eventBus.setNamespace(KeyedActionEventBus.this.displayName);

				return eventBus;
			}

			@Override
			protected void onValueCleared(final ActionEventBus<TArgBase> actionEventBus)
			{
				actionEventBus.dispose();
			}

			@Override
			protected boolean canInitializeFromKey(final TKey key)
			{
				return key != null;
			}
		};

	private void assertIsValidArgumentTypeForKey(final TKey key, final Class<? extends TArgBase> argType)
	{
		// Example: for a key restricted to String.class, an argType of Object.class throws, and
		// the message names both classes, the key's DisplayName and the key's class.
		if (!key.isArgumentTypeAllowed(argType))
			throw new IllegalArgumentException(StringOps.formatCSharpStyle(
				"Argument-type '{0}' is not allowed for event-key \"{1}\" of type '{2}'.",
				ClassOps.composeDisplayNameFor(argType), key.DisplayName,
				ClassOps.composeDisplayNameFor(key.getClass())
			));
	}

	@Override
	public <T extends TArgBase> void addCallback(final TKey key, final Class<T> argType, final Action1<T> callback)
	{
		_assertDisposalNotStarted();

		if (key == null)
			throw new NullArgumentException("key");
		if (argType == null)
			throw new NullArgumentException("argType");

		// The key check runs before the callback null check, so a disallowed class is reported
		// even when callback is null.
		assertIsValidArgumentTypeForKey(key, argType);

		if (callback == null)
			throw new NullArgumentException("callback");

		// The key's sub-bus comes from get, so the first subscription for a key creates it.
		keyedActionEventBusBindings.get(key).addCallback(argType, callback);
	}

	@Override
	public <T extends TArgBase> void addCallbackRemovedOn(
		final IEvent<Action> removalEvent, final TKey key, final Class<T> argType, final Action1<T> callback)
	{
		_assertDisposalNotStarted();

		if (removalEvent == null)
			throw new NullArgumentException("removalEvent");
		if (key == null)
			throw new NullArgumentException("key");
		if (argType == null)
			throw new NullArgumentException("argType");

		assertIsValidArgumentTypeForKey(key, argType);

		if (callback == null)
			throw new NullArgumentException("callback");

		keyedActionEventBusBindings.get(key).addCallbackRemovedOn(removalEvent, argType, callback);
	}

	@Override
	public <T extends TArgBase> void addScopedCallback(
		final IScopeHolder scope, final TKey key, final Class<T> argType, final Action1<T> callback)
	{
		_assertDisposalNotStarted();

		if (scope == null)
			throw new NullArgumentException("scope");
		if (key == null)
			throw new NullArgumentException("key");
		if (argType == null)
			throw new NullArgumentException("argType");

		assertIsValidArgumentTypeForKey(key, argType);

		if (callback == null)
			throw new NullArgumentException("callback");

		keyedActionEventBusBindings.get(key).addScopedCallback(scope, argType, callback);
	}

	@Override
	public void invokeExplicit(final TKey key, final Class<? extends TArgBase> argType, final Object usedArg)
	{
		_assertDisposalNotStarted();

		if (key == null)
			throw new NullArgumentException("key");
		if (argType == null)
			throw new NullArgumentException("argType");

		assertIsValidArgumentTypeForKey(key, argType);

		// The field is read once into a local so the null check and the call use the same value;
		// the hook runs with the key even when nothing is subscribed to it.
		final Action1<TKey> onBeforeInvocationCallback = this.onBeforeInvocationCallback;
		if (onBeforeInvocationCallback != null)
			onBeforeInvocationCallback.invoke(key);

		// Checking containsKey before get means only keys that already hold a sub-bus are
		// dispatched.
		if (keyedActionEventBusBindings.containsKey(key))
			keyedActionEventBusBindings.get(key).invoke(argType, usedArg);
	}

	@Override
	public <TArg extends TArgBase> void invokeImplicit(final TKey key, @NonNull final TArg usedArg)
	{
		_assertDisposalNotStarted();

		if (key == null)
			throw new NullArgumentException("key");
		if (usedArg == null)
			throw new NullArgumentException("Implicit invocation with 'null' as argument is not allowed.");

		@SuppressWarnings("unchecked")
		final var argType = (Class<TArg>) usedArg.getClass();

		invokeExplicit(key, argType, usedArg);
	}

	@Override
	protected void onDisposed()
	{
		// Clearing the table passes each sub-bus to onValueCleared, which disposes it.
		keyedActionEventBusBindings.clearAll();
	}

	@SuppressWarnings({ "BooleanMethodIsAlwaysInverted" })
	@Override
	public <T extends TArgBase> void removeCallback(final TKey key, final Class<T> argType, final Action1<T> callback)
	{
		if (key == null)
			throw new NullArgumentException("key");
		if (argType == null)
			throw new NullArgumentException("argType");

		assertIsValidArgumentTypeForKey(key, argType);

		if (callback == null)
			throw new NullArgumentException("callback");

		// Arguments are validated before the disposal check, so bad input still throws after
		// disposal while valid removals become no-ops.
		if (hasDisposalStarted())
			return;

		if (keyedActionEventBusBindings.containsKey(key))
			keyedActionEventBusBindings.get(key).removeCallback(argType, callback);
	}

	/**
	 * Optional hook called with the key before each explicit or implicit invocation that passes
	 * validation.
	 */
	private Action1<TKey> onBeforeInvocationCallback;

	public KeyedActionEventBus<TKey, TArgBase> setOnBeforeInvocationCallback(final Action1<TKey> arg)
	{
		// A non-null hook can be set only before disposal starts; clearing with null is accepted
		// while disposal runs but then leaves the field unchanged.
		if (arg != null)
			_assertDisposalNotStarted();
		else
		{
			_assertDisposalNotEnded();

			if (hasDisposalStarted())
				return this;
		}

		onBeforeInvocationCallback = arg;

		return this;
	}
}
