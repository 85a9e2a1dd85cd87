/*
 * Binds an AdLayoutEntity and one of its components into an Action whose invoke asks the entity to
 * remove that component. toRunnable defers to ActionDefaults.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;

public
final class AdLayoutEntityComponentAction
    implements  Action {
    
    //region Properties
	public final AdLayoutEntity layoutEntity;
	public final AdLayoutEntityComponent component;
	//endregion
	
	//region Constructors
	public
	AdLayoutEntityComponentAction(AdLayoutEntity layoutEntity, AdLayoutEntityComponent component){
		super();
		
		// Init properties
		this.layoutEntity = layoutEntity;
		this.component = component;
	}
    //endregion
	
	//region Default Delegate Implementations
	
	@Override
    public final void invoke() {
		// Both references are captured at construction, so every invoke targets the same entity
		// and component pair.
		layoutEntity.removeComponent(component);
    }
	
	@Override
	public Runnable toRunnable() {
		return ActionDefaults.toRunnable(this);
	}
    //endregion
}
