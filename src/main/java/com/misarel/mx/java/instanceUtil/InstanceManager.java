package com.misarel.mx.java.instanceUtil;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.StrictHashSet;

import java.util.ArrayList;

/**
 * Utility class for managing a set of instances (of the specified
 * type) and initializing / hooking up auxiliary instance bindings
 * to the managed instances.
 *
 * Provides utility methods for managing auxiliary binding systems
 * dynamically.
 */
public final class InstanceManager<T>
{
	/**
	 * A binding system, a mutable consumer of bound instances.
	 * Holds onto them in a collection that's accessible to it
	 * for processing when setting up connections between them.
	 *
	 * Nested T is not guaranteed to implement Object.equals / .hashCode
	 * appropriately; thus underlying collection is a StrictHashSet.
	 */
	public abstract static class BindingSystem<T>
	{
		// -----------------------------------------------------------
		// Private Fields (Final)
		// -----------------------------------------------------------
		private final StrictHashSet<T> boundInstances = new StrictHashSet<>();


		// -----------------------------------------------------------
		// Private Method Definitions [BindingSystem]
		// -----------------------------------------------------------
		private void onBindInstance(T instance)
		{
			// The add result makes binding idempotent, so onInstanceBound runs at most once per
			// instance while it stays bound.
			if(boundInstances.add(instance))
				onInstanceBound(instance);
		}
		/**
		 * Unbinding an instance that is not bound is a no-op and raises no callback.
		 */
		private void onUnbindInstance(T instance)
		{
			if(boundInstances.remove(instance))
				onInstanceUnbound(instance);
		}

		// -----------------------------------------------------------
		// Protected Method Definitions [BindingSystem]
		// -----------------------------------------------------------
		protected final Iterable<T> getBoundInstances()
		{
			return boundInstances;
		}
		protected void onInstanceBound(T instance)
		{
			return;
		}
		protected void onInstanceUnbound(T instance)
		{
			return;
		}
	}

	// -----------------------------------------------------------
	// Private Fields (Final)
	// -----------------------------------------------------------
	/* NOTE: T is not guaranteed to override Object equality /
	         hash functions, so this is a strict hash set. */
	private final StrictHashSet<T> cachedInstanceSet =
			new StrictHashSet<>();
	/**
	 * An instance is never left in both pending sets: each deferred call takes it out of the other
	 * set, so the last call wins.
	 */
	private final StrictHashSet<T> pendingAdditions =
			new StrictHashSet<>();
	private final StrictHashSet<T> pendingRemovals =
			new StrictHashSet<>();
	private final ArrayList<BindingSystem<T>> attachedBindingSystems =
			new ArrayList<>();

	// -----------------------------------------------------------
	// Public Method Definitions [InstanceManager]
	// -----------------------------------------------------------
	/**
	 * Stages the instance for addition on the next commit.
	 */
	public void addDeferred(T instance)
	{
		pendingAdditions.add(instance);
		pendingRemovals.remove(instance);
	}

	/**
	 * Adds a new binding system to the collection.
	 *
	 * The type argument U specifies the static type of the system
	 * to instantiate, which will be the system that we create.
	 */
	public <U extends BindingSystem<T>> void addNewBindingSystemOfType
	(
			Class<U> systemType
	)
	{
		// Instances already managed are bound at once; later ones are bound on commit.
		final BindingSystem<T> system =
				ClassOps.newInstanceOf(systemType);

		attachedBindingSystems.add(system);

		/* Bind currently present instances onto the new binding system now. */
		for(T instance : cachedInstanceSet)
		{
			system.onBindInstance(instance);
		}
	}

	/**
	 * Commits the staged changes to the set of managed
	 * instances, updating the list and notifying the
	 * attached binding systems of new instances.
	 *
	 * If an exception is thrown by the invocation operations, it will
	 * halt the process of committing modifications.
	 */
	public void commitModifications()
	{
		// Handle item removals first, ensuring the cache is up to date.
		for(T instance : pendingRemovals)
		{
			/* Only notify the binding systems if the instance is actually
			   in the set / list. */
			if(cachedInstanceSet.remove(instance))
			{
				// Systems are told only about instances that were really in the cache, so
				// duplicate or stray removals cause no callbacks.
				for(BindingSystem<T> system : attachedBindingSystems)
					system.onUnbindInstance(instance);
			}
		}
		pendingRemovals.clear();

		// Handle item additions second, after the cache is up to date.
		for(T instance : pendingAdditions)
		{
			if(cachedInstanceSet.add(instance))
			{
				for(BindingSystem<T> system : attachedBindingSystems)
					system.onBindInstance(instance);
			}
		}
		pendingAdditions.clear();
	}

	/**
	 * Stages the instance for removal on the next commit.
	 */
	public void removeDeferred(T instance)
	{
		pendingAdditions.remove(instance);
		pendingRemovals.add(instance);
	}
}
