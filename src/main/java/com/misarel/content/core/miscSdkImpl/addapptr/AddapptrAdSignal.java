/*
 * Base ad signal holding a placement id and a consumed flag. Both consumed methods are final, so
 * subclasses cannot change the once-only rule.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.misarel.mx.java.exceptions.FailsafeException;

public abstract class AddapptrAdSignal
		implements IAATKitCallbackSignal
{
	public final int PlacementId;
	public AddapptrAdSignal(final int placementId) {
		this.PlacementId = placementId;
	}

	private boolean isMarkedConsumed = false;
	@Override
	public final boolean isMarkedConsumed() {
		return this.isMarkedConsumed;
	}
	@Override
	public final void markConsumed() {
		// Marking an already consumed signal throws instead of passing silently.
		if(this.isMarkedConsumed) {
			throw new FailsafeException("Was already marked 'consumed'.");
		}
		else {
			this.isMarkedConsumed = true;
		}
	}
}
