/*
 * A handle to one pooled instance, which can be read and then either released back to its pool or
 * disposed.
 */
package com.misarel.mx.java.instanceUtil;

public interface IPooled<T>
{
	// -----------------------------------------------------------
	// Public Method Declarations [IPooled]
	// -----------------------------------------------------------
	void disposeInstance();
	T getInstance();
	boolean isInstanceReleasedOrDisposed();
	void releaseInstance();
}
