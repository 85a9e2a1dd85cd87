package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;

/**
 * LazyInit implements a way of both specifying initialization code, and triggering initialization.
 */
public abstract class LazyInit<T> implements ILazyInit<T>, IDisposable
{
	private boolean isDisposed; // {false}
	private boolean isInitialized; // {false}
	private T cachedValue;
	private Action1<T> onPostInitCallback;
	
	private void _assertNotDisposed()
	{
		if (this.isDisposed) {
			throw new InvalidPostDisposalOperationException();
		}
	}
	public static <T> LazyInit<T> newInstanceWithInitFunc(final Func<T> initializationFunc)
	{
		/* Assert */
		if (initializationFunc == null) throw new NullArgumentException("initializationFunc");

		/* Main Method */
		return new LazyInit<T>()
		{
			@Override
			protected T onInitialize()
			{
				return initializationFunc.invoke();
			}
		};
	}
	@Override
	public final void dispose()
	{
		// Check if this resource is already disposed.
		if (this.isDisposed) { return; /* void */ }
		else {
			// The flag is set first so a repeated or reentrant dispose returns immediately.
			this.isDisposed = true;
		}

		// Reset all *initialized* resources.
		boolean isInitialized = this.isInitialized; // <- remember whether the object was initialized.
		// The state is cleared before the hooks run, so a hook sees the object as uninitialized.
		this.isInitialized = false;

		// [Dispose] Before reset
		if (isInitialized) this.onBeforeReset(this.cachedValue);
		// [Dispose] Clear value
		this.cachedValue = null;
		// [Dispose] After reset
		if (isInitialized) this.onAfterReset();
		// [Dispose] After disposal
		this.onDisposed();
	}
	@Override
	public final T get()
	{
		this._assertNotDisposed();
		this.initializeIfNecessary();
		return this.cachedValue;
	}
	@Override
	public final boolean initializeIfNecessary()
	{
		this._assertNotDisposed();
		if (this.isInitialized) { return false; // <- Return false and do not perform initialization; as
												// our cached-value is already initialized.
		}
		// Marked initialized before onInitialize runs, so a reentrant get returns the null value
		// instead of recursing; if onInitialize throws, the mark is cleared so a later get retries.
		this.isInitialized = true;
		boolean initSucceeded = false;
		try {
			this.cachedValue = this.onInitialize();
			initSucceeded = true;
		} finally {
			if (!initSucceeded) this.isInitialized = false;
		}

		// [On Post Init] Callback
		ActionOps.invokeNullSafe(this.onPostInitCallback, this.cachedValue);

		return true;
	}
	public final boolean isInitialized()
	{
		this._assertNotDisposed();
		return this.isInitialized;
	}
	protected void onAfterReset()
	{

	}
	protected void onBeforeReset(T clearedValue)
	{

	}
	protected void onDisposed()
	{

	}

	protected abstract T onInitialize();

	/*
	 * Resets the object by calling 'reset()', then initializes it again.
	 */
	public final void reinitialize()
	{
		this.reset();
		this.initializeIfNecessary();
	} // <- Method [ReInitialize]{Non-Lazy}: (Public)
	/**
	 * Sets a {@link Action1} to be fired whenever the value of this object is initialized (post-init), with the only argument being a reference
	 * to the newly-initialized value.
	 */
	public void setOnPostInitCallback(Action1<T> callback)
	{
		this._assertNotDisposed();
		this.onPostInitCallback = callback;
	} // setOnPostInitCallback()
	/**
	 * Resets object from initialized state. Returns {true} if the object was initialized at this call, or {false} if the object was not
	 * initialized (nothing happens).
	 */
	public final boolean reset()
	{
		this._assertNotDisposed();
		// Uninitialized objects skip the reset hooks entirely.
		if (!this.isInitialized) return false; // <- Don't perform reset if we aren't initialized; return
											   // false.
		this.isInitialized = false;
		this.onBeforeReset(this.cachedValue);
		this.cachedValue = null;
		this.onAfterReset();
		return true;
	} // <- Method

} // <- End-Class
