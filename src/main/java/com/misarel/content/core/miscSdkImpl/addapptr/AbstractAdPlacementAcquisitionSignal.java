/*
 * Base for placement acquisition signals, holding the placement id and a consumed flag that can be
 * set only once.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.misarel.mx.java.exceptions.FailsafeException;

abstract class AbstractAdPlacementAcquisitionSignal
		implements IAATKitCallbackSignal
{
	public final int PlacementId;
	public AbstractAdPlacementAcquisitionSignal(final int placementId) {
		this.PlacementId = placementId;
	}

	private boolean isMarkedConsumed = false;
	@Override
	public boolean isMarkedConsumed() {
		return this.isMarkedConsumed;
	}
	@Override
	public void markConsumed() {
		// A second call throws FailsafeException, so each signal can be handled at most once.
		if(this.isMarkedConsumed) {
			throw new FailsafeException("Was already marked 'consumed'.");
		}
		else {
			this.isMarkedConsumed = true;
		}
	}
}
