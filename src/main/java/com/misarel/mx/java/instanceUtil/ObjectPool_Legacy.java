package com.misarel.mx.java.instanceUtil;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.Hashtable;
import java.util.Map;

/**
 * Fixed-cap pool. Configure both capacities, then call endInit before requesting instances.
 */
public abstract class ObjectPool_Legacy<T>
{
	// -----------------------------------------------------------
	// Private Fields [ObjectPool_Legacy<T>]
	// -----------------------------------------------------------
	private boolean hasInitEnded;
	private Integer initialCapacity;
	private Integer maxCapacity;
	private final Hashtable<T, InstanceInfo> elements =
		new Hashtable<>();

	// -----------------------------------------------------------
	// Private Method Definitions [ObjectPool_Legacy]
	// -----------------------------------------------------------
	private InstanceRef<T> handleInstanceRefCreation
	(
		final T instance,
		final InstanceInfo info
	)
	{
		// Handing out an instance that is already in use would give two handles to one instance.
		if(!info.isAvailable)
			throw new FailsafeException();

		info.isAvailable = false;
		beforeRefProvision(instance);
		return new InstanceRef<T>(instance)
		{
			@Override
			protected void onDisposed()
			{
				// The subclass hook runs before the instance becomes available again, so it cannot
				// be handed out while the hook is still running.
				afterRefDisposal(instance);
				info.isAvailable = true;
			}
		};
	}

	// -----------------------------------------------------------
	// Protected Method Declarations [ObjectPool_Legacy<T>]
	// -----------------------------------------------------------
	protected abstract T createInstance();

	/**
	 * Called by tryGetNext prior to providing a given instance,
	 * as part of the handle for it.
	 *
	 * This is executed on the specific instance belonging to the
	 * result of the call to createInstance prior to provision.
	 */
	protected abstract void beforeRefProvision(T instance);

	/**
	 * Called by the handle for the given instance when the
	 * handle is disposed, before the instance is flagged as
	 * available again.
	 */
	protected abstract void afterRefDisposal(T instance);

	// -----------------------------------------------------------
	// Public Method Definitions [ObjectPool_Legacy<T>]
	// -----------------------------------------------------------
	public final ObjectPool_Legacy<T> endInit()
	{
		if(hasInitEnded)
			throw new InvalidOperationException(
				"Initialization has already been ended."
			);

		// Failsafe checks -----------------
		if(initialCapacity == null)
			throw new InvalidOperationException(
					"initialCapacity == null"
			);
		if(maxCapacity == null)
			throw new InvalidOperationException(
					"maxCapacity == null"
			);
		// setInitialCapacity always stores 0, so this check passes for any max capacity that has
		// been set.
		if(initialCapacity > maxCapacity)
			throw new InvalidOperationException(
					"initialCapacity > maxCapacity"
			);

		this.hasInitEnded = true;
		return this;
	}

	/**
	 * Intended to set the initial instance count of the pool.
	 * Not implemented yet: logs a warning and stores 0.
	 */
	public final ObjectPool_Legacy<T> setInitialCapacity(int value)
	{
		if(hasInitEnded)
			throw new InvalidOperationException(
				"Initialization has been ended; can " +
				"only be called during initialization."
			);

		if(value < 0)
			throw new ArgumentOutOfBoundsException();
		else
		{
			/* TODO --> Implement this properly. For now the pool
			   creates more elements as they are needed (up until
			   the set cap). */
			Logger.DIRECT.w
			(
				ObjectPool_Legacy.class, "setInitialCapacity(...) --> TODO: Implement."
			);
			// The argument is ignored after validation. Instances are created on demand up to
			// maxCapacity instead.
			this.initialCapacity = 0;
			return this;
		}
	}

	/**
	 * Sets the object reference pool max instance size
	 * (how many instances can exist in the pool before provisioning
	 * an instance request fails.
	 */
	public final ObjectPool_Legacy<T> setMaxCapacity(int value)
	{
		if(hasInitEnded)
			throw new InvalidOperationException(
				"Initialization has been ended; can " +
				"only be called during initialization."
			);

		if(value < 0)
			throw new ArgumentOutOfBoundsException();
		this.maxCapacity = value;
		return this;
	}

	/**
	 * Ensures that the next reference from the pool is
	 * prepared to be immediately obtained.
	 *
	 * 1) If an instance is not immediately available,
	 * the pool creates new instances flagged as available
	 * and assigns them to the pool. The growth is at most
	 * double the existing count, capped by the max capacity.
	 *
	 * 2) If there needed to be a resize; it only resizes once.
	 *
	 * 3) If the set capacity has been reached the operation fails.
	 *
	 * @return Whether the operation succeeded (available or prep'ed)
	 */
	public final boolean tryEnsureNextAvailable()
	{
		if(!hasInitEnded)
			throw new InvalidOperationException("Initialization has not been completed.");

		for(Map.Entry<T, InstanceInfo> entry : this.elements.entrySet())
		{
			if(entry.getValue().isAvailable)
				return true;
		}
		// Should be unreachable, since growth never goes past maxCapacity.
		if(this.elements.size() > this.maxCapacity)
		{
			throw new FailsafeException();
		}
		else if(this.elements.size() == this.maxCapacity)
		{
			return false;
		}
		else
		{
			// Grow to double the current count, at least 1 and at most the cap.
			final int existingElementCount = this.elements.size();
			// For example, 3 existing with a cap of 5 gives min(6, 5) = 5, so 2 are created. 0
			// existing gives max(1, 0) = 1, so the first call creates one instance. A cap of 0
			// returns false before this point.
			final int newTargetElementCount =
					Math.max(
							1,
							Math.min(
									existingElementCount * 2,
									this.maxCapacity
							)
					);
			for(int i = existingElementCount; i < newTargetElementCount; ++i)
			{
				final T toAdd = this.createInstance();
				InstanceInfo toAddInfo = new InstanceInfo();
				toAddInfo.isAvailable = true;
				this.elements.put(toAdd, toAddInfo);
			}
			return true;
		}
	}

	/**
	 * Attempts to provide the consumer with an instance reference.
	 *
	 * Does so without failure if an element is obviously available
	 * or if not immediately such allocates, if within instance count max.
	 *
	 * The operation may fail otherwise.
	 */
	@Nullable
	public final InstanceRef<T> tryGetNextAvailable()
	{
		if(!hasInitEnded)
			throw new InvalidOperationException("Initialization has not been completed.");

		for(Map.Entry<T, InstanceInfo> entry : this.elements.entrySet())
		{
			if(entry.getValue().isAvailable)
			{
				return this.handleInstanceRefCreation(entry.getKey(), entry.getValue());
			}
		}
		if(this.elements.size() > this.maxCapacity)
			throw new FailsafeException();
		else if(this.elements.size() == this.maxCapacity)
			return null;
		else
		{
			// Grow to double the current count, at least 1 and at most the cap.
			final int existingElementCount = this.elements.size();
			final int newTargetElementCount =
					Math.max(
							1,
							Math.min
							(
									existingElementCount * 2,
									this.maxCapacity
							)
					);

			T nextTInstance = null;
			InstanceInfo nextTInfo = null;
			for(int i = existingElementCount; i < newTargetElementCount; ++i)
			{
				final T toAdd = this.createInstance();
				final InstanceInfo toAddInfo = new InstanceInfo();
				toAddInfo.isAvailable = true;
				this.elements.put(toAdd, toAddInfo);

				// True only for the first new instance (i == existingElementCount), so that one is
				// handed out and the rest stay available.
				if(i <= existingElementCount)
				{
					nextTInstance = toAdd;
					nextTInfo = toAddInfo;
				}
			}
			return this.handleInstanceRefCreation(nextTInstance, nextTInfo);
		}
	}
}
