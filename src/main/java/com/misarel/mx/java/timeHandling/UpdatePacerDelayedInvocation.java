/*
 * Handle for a delayed call on an update pacer. Cancelling invokes the disposal handler through
 * ActionOps.invokeNullSafe, and the call counts as pending while that handler still holds a value.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.interfaces.IDelayedInvocation;

class UpdatePacerDelayedInvocation implements IDelayedInvocation {

	// fields:

	final IUpdatePacer updatePacer;
	final ActionRef disposalHandler;


	// constructor:

	UpdatePacerDelayedInvocation(final IUpdatePacer updatePacer, final ActionRef disposalHandler) {
		this.updatePacer = updatePacer;
		this.disposalHandler = disposalHandler;
	}


	// explicit interface implementations:

	@Override
	public void cancel() {
		ActionOps.invokeNullSafe(disposalHandler);
	}

	@Override
	public boolean isPending() {
		return disposalHandler.hasValue();
	}

}
