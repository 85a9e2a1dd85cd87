/*
 * Action that carries an update pacer, a disposal handler and a callback, and on invoke passes all
 * three to DelayedInvocations.disposeDelayedInvocation; the public fields are fixed at
 * construction.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.extension.ActionRef1;
import com.misarel.mx.java.elements.primitive.Action;

public final class UpdatePacerCallback implements Action {

	// properties:

	public final ActionRef1 callback;
	public final ActionRef disposalHandler;
	public final IUpdatePacer updatePacer;


	// constructors:

	public UpdatePacerCallback(final IUpdatePacer updatePacer, final ActionRef disposalHandler, final ActionRef1 callback) {
		this.updatePacer = updatePacer;
		this.disposalHandler = disposalHandler;
		this.callback = callback;
	}


	// explicit interface implementations:

	@Override
	public final void invoke() {
		DelayedInvocations.disposeDelayedInvocation(updatePacer, disposalHandler, callback);
	}

}
