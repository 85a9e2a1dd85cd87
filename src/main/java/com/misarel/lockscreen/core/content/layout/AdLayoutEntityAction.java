/*
 * Wraps one AdLayoutEntity as an Action. Each invoke calls refreshDebugInfoPadding on that entity,
 * and toRunnable hands this action to ActionDefaults for the Runnable form.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public
final class AdLayoutEntityAction
    implements  Action {
    
    //region Properties
	public final AdLayoutEntity layoutEntity;
	//endregion
	
	//region Constructors
	public
	AdLayoutEntityAction(AdLayoutEntity layoutEntity){
		super();
		
		// Init properties
		this.layoutEntity = layoutEntity;
	}
    //endregion
	
	//region Default Delegate Implementations
	
	@Override
    public final void invoke() {
		// The entity is fixed at construction, so repeated invokes always refresh the same entity.
		layoutEntity.refreshDebugInfoPadding();
    }
	
	@Override
	public Runnable toRunnable() {
		return ActionDefaults.toRunnable(this);
	}
    //endregion
}
