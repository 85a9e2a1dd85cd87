/*
 * Single-use handle around one pooled instance that can be read until it is either released or
 * disposed. Each path calls its own callback with the instance, then clears the instance and both
 * callbacks. Release throws if the handle has already ended, while a second dispose is silently
 * ignored. Callbacks are attached after construction through chaining setters, which refuse a
 * non-null callback once the handle has ended.
 */
package com.misarel.mx.java.instanceUtil;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public class PooledObjectRef<T> implements IPooled<T>
{
	// -----------------------------------------------------------
	// Private Fields [PooledObjectRef<T>]
	// -----------------------------------------------------------
	private T instance;

	private boolean isInstanceReleasedOrDisposed;
	private Action1<T> onInstanceReleased;
	private Action1<T> onInstanceDisposed;

	// -----------------------------------------------------------
	// Public Constructors [PooledObjectRef<T>]
	// -----------------------------------------------------------
	public PooledObjectRef(T instance)
	{
		// Requiring an instance keeps getInstance from returning null while the handle is live.
		if(instance == null)
			throw new NullArgumentException("instance");
		this.instance = instance;
	}

	// -----------------------------------------------------------
	// Protected Helper-Method Definitions [PooledObjectRef<T>]
	// -----------------------------------------------------------
	protected final void _assertInstanceNotReleasedOrDisposed()
	{
		// Shared guard that makes getInstance and releaseInstance throw once either end path has
		// run.
		if(isInstanceReleasedOrDisposed)
			throw new AssertionFailureException("isInstanceReleasedOrDisposed");
	}

	// -----------------------------------------------------------
	// Public Method Definitions [PooledObjectRef<T>] [IPooled<T>]
	// -----------------------------------------------------------
	@Override
	public void disposeInstance()
	{
		if
		(
			isInstanceReleasedOrDisposed == true
		)
			return;

		// The flag is set before the callback runs, so a re-entrant dispose from inside the
		// callback returns early.
		isInstanceReleasedOrDisposed = true;
		try
		{
			// A disposal callback must have been set, since it is invoked without a null check.
			this.onInstanceDisposed.invoke(instance);
		}
		finally
		{
			// Clearing happens in finally, so the handle ends empty even when the callback throws.
			instance = null;
			onInstanceReleased = null;
			onInstanceDisposed = null;
		}
	}

	@Override
	public T getInstance()
	{
		_assertInstanceNotReleasedOrDisposed();
		return this.instance;
	}

	@Override
	public boolean isInstanceReleasedOrDisposed()
	{
		return isInstanceReleasedOrDisposed;
	}

	@Override
	public void releaseInstance()
	{
		_assertInstanceNotReleasedOrDisposed();

		// Setting the flag first makes a re-entrant release from the callback hit the guard and
		// throw.
		isInstanceReleasedOrDisposed = true;
		try
		{
			// The release callback must have been set, since it is invoked without a null check.
			onInstanceReleased.invoke(instance);
		}
		finally
		{
			instance = null;
			onInstanceReleased = null;
			onInstanceDisposed = null;
		}
	}

	// -----------------------------------------------------------
	// Public Method Definitions [PooledObjectRef<T>]
	// -----------------------------------------------------------
	public PooledObjectRef<T> setOnInstanceDisposedCallback(Action1<T> callback)
	{
		// Clearing a callback with null is allowed at any time; attaching a non-null one after the
		// handle has ended throws.
		if
		(
			callback != null &&
			isInstanceReleasedOrDisposed == true
		)
			throw new InvalidOperationException("arg != null && isInstanceReleasedOrDisposed");
		onInstanceDisposed = callback;
		return this;
	}

	public PooledObjectRef<T> setOnInstanceReleasedCallback(Action1<T> callback)
	{
		if
		(
			callback != null &&
			isInstanceReleasedOrDisposed == true
		)
			throw new InvalidOperationException("arg != null && isInstanceReleasedOrDisposed");
		onInstanceReleased = callback;
		return this;
	}
}
