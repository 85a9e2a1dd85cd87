/*
 * Builds broadcast intents addressed to one receiver class, and refuses to build until
 * setReceiverClass has been called.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class ExplicitBroadcastIntentBuilder
	extends BroadcastIntentBuilderBase<ExplicitBroadcastIntentBuilder>
{
	private boolean isReceiverClassSet;
	
	//region Constructors:
	
	public ExplicitBroadcastIntentBuilder(final Context packageContext) {
		super(packageContext);
	}
	
	//endregion
	
	//region Methods:
	
	@Override
	protected void onBeforeBuild() {
		super.onBeforeBuild();
		// The base checks run first, then the receiver check, so building without a class throws
		// InvalidOperationException.
		if ( !this.isReceiverClassSet ) throw new InvalidOperationException("!isReceiverClassSet");
	}
	
	/**
	 * Sets the component on the shared prototype intent using the package context; a later call
	 * replaces the class set earlier.
	 */
	public ExplicitBroadcastIntentBuilder setReceiverClass(final Class<? extends BroadcastReceiver> arg) {
		if ( arg == null ) throw new NullArgumentException("arg");
		this.InstancePrototype.setClass(this.PackageContext,arg);
		this.isReceiverClassSet = true;
		return this;
	}
	
	//endregion
}
