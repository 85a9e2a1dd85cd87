/*
 * Builds broadcast intents matched by action string, and refuses to build until setAction has been
 * called.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;

import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class ImplicitBroadcastIntentBuilder
	extends BroadcastIntentBuilderBase<ImplicitBroadcastIntentBuilder>
{
	private boolean isActionSet;
	
	//region Constructors:
	
	public ImplicitBroadcastIntentBuilder(final Context packageContext) {
		super(packageContext);
	}
	
	//endregion
	
	//region Methods:
	
	@Override
	protected void onBeforeBuild() {
		super.onBeforeBuild();
		// Runs after the base checks, so a missing action throws InvalidOperationException.
		if ( !this.isActionSet ) throw new InvalidOperationException("!isActionSet");
	}
	
	/**
	 * Rejects null; the empty string passes and still counts as set.
	 */
	public ImplicitBroadcastIntentBuilder setAction(final String arg) {
		if ( arg == null ) throw new NullArgumentException("arg");
		this.InstancePrototype.setAction(arg);
		this.isActionSet = true;
		return this;
	}
	
	//endregion
}
