/*
 * A phone-state listener that registers itself with the TelephonyManager when constructed and
 * unregisters when its scope, a child of the given holder, finishes destroying. Its lifetime
 * therefore follows the parent scope.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

public class ManagedPhoneStateListener
	extends PhoneStateListener
	implements IScopeHolder
{
	//--- Fields:
	
	private final ScopeObject managedObject;
	
	//--- Constructors:
	
	public ManagedPhoneStateListener(
		final IScopeHolder parent,
		final Context context,
		final int events)
	{
		final TelephonyManager tm = ContextOps.getTelephonyManagerFrom(context);
		this.managedObject = new ScopeObject(parent) {
			
			@Override
			protected void onDestroyEnded() {
				// LISTEN_NONE stops every callback to this listener; the TelephonyManager is
				// captured from the constructor.
				tm.listen(ManagedPhoneStateListener.this,PhoneStateListener.LISTEN_NONE);
			}
			
		};
		// Registers only after the scope exists, so the unregister hook is in place before any
		// callback can arrive.
		tm.listen(this,events);
	}
	
	//region Constructors as Aspects:
	
	public <T extends Context & IScopeHolder>
	ManagedPhoneStateListener(
		final T parentContext,
		final int events)
	{
		// A context that is also a scope holder serves as both the parent and the source of the
		// TelephonyManager.
		this((IScopeHolder)parentContext,parentContext,events);
	}
	
	//endregion
	
	//--- Properties:
	
	@Override
	public final ScopeObject getScope() { return this.managedObject; }
	
}
