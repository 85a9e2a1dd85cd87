/*
 * Action that holds one DebugGraphicsDrawerImpl and, on invoke, passes it to the static
 * runDestroyStarting. toRunnable defers to ActionDefaults.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public
final class DebugGraphicsDrawerAction
    implements  Action {
    
    //region Properties
	public final DebugGraphicsDrawerImpl drawer;
	//endregion
	
	//region Constructors
	public
	DebugGraphicsDrawerAction(DebugGraphicsDrawerImpl drawer){
		super();
		
		// Init properties
		this.drawer = drawer;
	}
    //endregion
	
	//region Default Delegate Implementations
	
	@Override
    public final void invoke() {
		// The drawer is passed as an argument to a static method rather than called directly, so
		// the field only carries the instance captured at construction.
		DebugGraphicsDrawerImpl.runDestroyStarting(drawer);
    }
	
	@Override
	public Runnable toRunnable() {
		return ActionDefaults.toRunnable(this);
	}
    //endregion
}
