/*
 * Tracks whether a display is on by asking the subclass to evaluate it, caching the answer, and
 * telling one optional listener when the cached answer flips. Subclasses call
 * handleIsTurnedOnStateChange whenever the state may have changed. The cached field starts null,
 * so that method must run once before isTurnedOn is read.
 */
package com.misarel.mx.android.environmentUtil;

import androidx.annotation.CallSuper;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

public abstract class DisplayStateNotifier
	extends OwnableScopeObject
{
	public interface ChangeListener {
		
		public default void onTurnedOn() { }
		
		public default void onTurnedOff() { }
		
		public default void onChange() { }
		
	}
	
	//--- Fields:
	
	private Boolean isTurnedOn;
	
	private ChangeListener changeListener;
	
	//--- Methods:
	
	protected abstract boolean evaluateWhetherIsTurnedOn();
	
	/**
	 * The cached value is updated even with no listener set. The previous value starts null, so
	 * the first evaluation differs from it and reports onChange followed by onTurnedOn or
	 * onTurnedOff.
	 */
	protected void handleIsTurnedOnStateChange() {
		final Boolean previousIsTurnedOnValue = this.isTurnedOn;
		this.isTurnedOn = this.evaluateWhetherIsTurnedOn();
		
		if ( this.changeListener == null ) return;
		if ( !ObjectOps.genericEquals(previousIsTurnedOnValue,this.isTurnedOn) ) {
			
			if ( this.isTurnedOn ) {
				this.changeListener.onChange();
				this.changeListener.onTurnedOn();
			}
			else {
				this.changeListener.onChange();
				this.changeListener.onTurnedOff();
			}
			
		}
	}
	
	public final boolean isTurnedOn() { return this.isTurnedOn; }
	
	@Override
	@CallSuper protected void onDestroyEnded() {
		this.changeListener = null;
	}
	
	public final void setChangeListener(final ChangeListener value) {
		// Attaching a listener needs disposal not yet started, while clearing one is allowed until
		// disposal has ended.
		if ( value != null ) this._assertDisposalNotStarted(); else this._assertDisposalNotEnded();
		this.changeListener = value;
	}
	
}
