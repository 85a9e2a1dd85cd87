/*
 * Wraps a non-null value that can be read until the reference is disposed, after which get throws.
 * Disposal happens once: it sets the disposed flag, drops the value, then calls the subclass hook
 * onDisposed. The hook is where a subclass can return the underlying instance to its owner.
 */
package com.misarel.mx.java.instanceUtil;

import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.markerAnnotations.NonNull;

public abstract class InstanceRef<T>
	implements IReadableProperty<T>, IDisposable
{
	// -----------------------------------------------------------
	// Private Fields [InstanceRef<T>]
	// -----------------------------------------------------------
	private T value;
	private boolean isDisposed;

	// -----------------------------------------------------------
	// Constructors [InstanceRef<T>]
	// -----------------------------------------------------------
	InstanceRef(@NonNull T value)
	{
		// Rejecting null here means get never returns null before disposal.
		if(value == null)
			throw new NullArgumentException();
		this.value = value;
	}

	// -----------------------------------------------------------
	// Protected Method Declarations [InstanceRef<T>]
	// -----------------------------------------------------------
	protected abstract void onDisposed();

	// -----------------------------------------------------------
	// Public Method Declarations [InstanceRef<T>] [IDisposable]
	// -----------------------------------------------------------
	@Override
	public void dispose()
	{
		// A repeated call returns early, so onDisposed runs at most once per reference.
		if(isDisposed) return;
		// The flag is set before the hook runs, so a get call made from inside onDisposed throws.
		isDisposed = true;
		value = null;
		onDisposed();
	}

	// -----------------------------------------------------------
	// Public Method Declarations [InstanceRef<T>] [IReadableProperty]
	// -----------------------------------------------------------
	@Override public T get()
	{
		if(isDisposed)
			throw new InvalidPostDisposalOperationException();
		return value;
	}
}
