/*
 * Action that captures a lock screen and a Func. Each invoke passes both to
 * LockScreenDebugUtils.injectNewCustomAd, with a fixed 0 between them, and toRunnable defers to
 * ActionDefaults.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public
final class LockScreenDebugAction
    implements  Action {
    
    //region Properties
	public final ILockScreen lockScreen;
	public final Func func;
	//endregion
	
	//region Constructors
	public
	LockScreenDebugAction(ILockScreen lockScreen, Func func){
		super();
		
		// Init properties
		this.lockScreen = lockScreen;
		// The Func is stored as given and only forwarded; this class never calls it itself.
		this.func = func;
	}
    //endregion
	
	//region Default Delegate Implementations
	
	@Override
    public final void invoke() {
		LockScreenDebugUtils.injectNewCustomAd(lockScreen, 0, func);
    }
	
	@Override
	public Runnable toRunnable() {
		return ActionDefaults.toRunnable(this);
	}
    //endregion
}
