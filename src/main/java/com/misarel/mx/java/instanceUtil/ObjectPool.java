/*
 * Hands out instances wrapped in single-use PooledObjectRef handles, reusing idle instances before
 * creating new ones. acquirePooledInstance first asks tryTakeAvailableInstance for an idle
 * instance: the first one that passes the optional filter or, when a score function is given, the
 * passing one with the highest score. If none qualifies, it builds one through the custom factory
 * or instantiateNewStandardInstance. Releasing a handle puts the instance back at the front of the
 * idle list. Disposing a handle only calls onInstanceDisposed, so that instance is not offered
 * again.
 */
package com.misarel.mx.java.instanceUtil;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class ObjectPool<T>
{
	// ---------------------------------------------------------------
	// ---------------------------------------------------------------
	private static final class ScoredCandidateInfo<T>
	{
		public T instance;
		public Integer score;
		/**
		 * This is the candidate's position in availableInstances when it was scored; nothing
		 * changes the list before the removal, so the position is still valid then.
		 */
		public Integer currentIndex;
	}

	// ---------------------------------------------------------------
	// Private Fields [ObjectPool<T>]
	// ---------------------------------------------------------------
	private final LinkedList<T> availableInstances = new LinkedList<>();
	/**
	 * Read only by the default factory path.
	 */
	private Class<T> instanceClass;

	// ---------------------------------------------------------------
	// Public Constructors [ObjectPool<T>]
	// ---------------------------------------------------------------
	public ObjectPool(Class<T> instanceClass)
	{
		if(instanceClass == null) throw new NullArgumentException("instanceClass");
		this.instanceClass = instanceClass;
	}

	// ---------------------------------------------------------------
	// Protected Method Definitions [ObjectPool<T>]
	// ---------------------------------------------------------------
	protected T instantiateNewStandardInstance()
	{
		// Used for requests that have no newCustomInstanceFunc; subclasses can override this to
		// change how standard instances are built.
		return ClassOps.newInstanceOf(instanceClass);
	}
	/**
	 * These hooks are empty by default: instantiated runs on creation, handedOut on every acquire,
	 * retrieved after a release returns the instance, and disposed when a handle is disposed.
	 */
	protected void onInstanceDisposed(T instance) { }
	protected void onInstanceHandedOut(T instance) { }
	protected void onInstanceInstantiated(T instance) { }
	protected void onInstanceRetrieved(T instance) { }

	// ---------------------------------------------------------------
	// Private Method Definitions [ObjectPool<T>]
	// ---------------------------------------------------------------
	private void returnToAvailable(T instance)
	{
		// Adding at the front means the unscored search tries the most recently released instance
		// first; releasing A and then B leaves the list as B, A.
		availableInstances.addFirst(instance);
		onInstanceRetrieved(instance);
	}

	private T handleNewInstanceInstantiation
	(
		@Nullable PooledObjectRequestOptions<T> options
	)
	{
		T instance = null;
		// A custom factory in the options takes precedence over the standard one, and in either
		// case onInstanceInstantiated sees the new instance before the hand-out hook.
		if(options != null && options.newCustomInstanceFunc != null)
			instance = options.newCustomInstanceFunc.invoke();
		else
			instance = instantiateNewStandardInstance();

		onInstanceInstantiated(instance);
		return instance;
	}

	@Nullable
	private T tryTakeAvailableInstance
	(
		@Nullable PooledObjectRequestOptions<T> options
	)
	{
		T output = null;
		// Without a score function, the first idle instance that passes meetsRequirementsFunc is
		// taken, or simply the first one when there is no filter.
		if(options == null || options.existingInstanceScoreFunc == null)
		{
			for(int i=0; i < availableInstances.size(); ++i)
			{
				final T instance = availableInstances.get(i);
				if
				(
					options == null || options.meetsRequirementsFunc == null ||
					options.meetsRequirementsFunc.invoke(instance)
				)
				{
					// Breaking right after the removal keeps the loop from using an index that is
					// now stale.
					availableInstances.remove(i);
					output = instance;
					break;
				}
			}
		}
		else
		{
			// With a score function, every passing idle instance is scored so that the best one
			// can be picked.
			final ArrayList<ScoredCandidateInfo<T>> scoredInstances = new ArrayList<>();
			for(int i=0; i < availableInstances.size(); ++i)
			{
				final T instance = availableInstances.get(i);
				if
				(
					options.meetsRequirementsFunc == null ||
					options.meetsRequirementsFunc.invoke(instance)
				)
				{
					ScoredCandidateInfo<T> scored = new ScoredCandidateInfo<>();
					scored.instance = instance;
					// Scores must be non-null, because the sort comparator unboxes them.
					scored.score = options.existingInstanceScoreFunc.invoke(instance);
					scored.currentIndex = i;
					scoredInstances.add(scored);
				}
			}

			// When no candidate passes, the result is null, which makes the caller create a new
			// instance.
			if(scoredInstances.size() == 0)
			{
				output = null;
			}
			else
			{
				// Highest score first.
				CollectionOps.sort
				(
					scoredInstances,
					(candidate1, candidate2) ->
						Integer.compare(candidate2.score, candidate1.score)
				);

				// The comparator compares candidate2 against candidate1, so the list sorts in
				// descending order; with scores 3 at index 0 and 7 at index 1, the candidate at
				// index 1 comes first.
				final ScoredCandidateInfo<T> chosen = scoredInstances.get(0);
				// intValue selects List.remove(int); passing the Integer itself would bind to
				// remove(Object) and search for an equal element instead.
				availableInstances.remove(chosen.currentIndex.intValue());
				output = chosen.instance;
			}
		}
		return output;
	}

	// ---------------------------------------------------------------
	// Public Method Definitions [ObjectPool<T>]
	// ---------------------------------------------------------------
	public final IPooled<T> acquirePooledInstance(@Nullable PooledObjectRequestOptions<T> options)
	{
		// Reuse comes first, and a new instance is built only when nothing idle qualifies.
		T newOrExistingInstance = tryTakeAvailableInstance(options);
		if(newOrExistingInstance == null)
			newOrExistingInstance = handleNewInstanceInstantiation(options);

		// Runs for reused and new instances alike, and before the caller's
		// providedInstanceHandler.
		onInstanceHandedOut(newOrExistingInstance);

		if(options != null && options.providedInstanceHandler != null)
			options.providedInstanceHandler.invoke(newOrExistingInstance);

		// The pool keeps no record of handed-out instances: only the release callback brings one
		// back, and disposal lets it go for good.
		return new PooledObjectRef<T>(newOrExistingInstance)
			.setOnInstanceReleasedCallback((Action1<T>)(T instance) -> returnToAvailable(instance))
			.setOnInstanceDisposedCallback((Action1<T>)(T instance) -> onInstanceDisposed(instance));
	}

	/**
	 * A bare null argument matches both overloads and will not compile, so a caller that wants
	 * default options passes a typed null.
	 */
	public final IPooled<T> acquirePooledInstance(Initializer<PooledObjectRequestOptions<T>> optionInitializer)
	{
		if(optionInitializer == null)
			throw new NullArgumentException("optionInitializer");
		else
		{
			// A fresh options object is built for each call and filled by the initializer, so
			// settings do not carry over between requests.
			final PooledObjectRequestOptions<T> options = new PooledObjectRequestOptions<>();
			optionInitializer.onInitialize(options);
			return acquirePooledInstance(options);
		}
	}
}
