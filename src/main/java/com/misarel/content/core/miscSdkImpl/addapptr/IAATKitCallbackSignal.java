package com.misarel.content.core.miscSdkImpl.addapptr;

/**
 * A signal republished from an AATKit delegate callback; the first handler that acts on it marks
 * it consumed.
 */
public interface IAATKitCallbackSignal
{
	boolean isMarkedConsumed();

	/**
	 * After this, isMarkedConsumed returns true, and later handlers leave the signal alone.
	 */
	void markConsumed();
}
