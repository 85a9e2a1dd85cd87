/*
 * Singleton Initializer: initialize and initializeNewInstance defer to InitializerDefaults, while
 * onInitialize does the class-specific work on the subject it receives.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.mx.java.interfaces.InitializerDefaults;

/**
 * Forwards the given menu item specs to {@link AdLayoutEntity}.
 */
public
final class AdLayoutEntityMenuInitializer
    implements  Initializer {
    
    //region Static
	public static final AdLayoutEntityMenuInitializer INSTANCE = new AdLayoutEntityMenuInitializer();
    //endregion
	
	//region Constructors
	private
	AdLayoutEntityMenuInitializer(){
		// Private so that INSTANCE stays the only instance.
		super();
	}
    //endregion
	
	//region Default Delegate Implementations
	
	@Override
	public Object initialize(Object subject) {
		return InitializerDefaults.initialize(this, subject);
	}
	
	@Override
	public Object initializeNewInstance(Class subjectClass) {
		return InitializerDefaults.initializeNewInstance(this, subjectClass);
	}
	
	@Override
    public final void onInitialize(Object subject) {
		// The subject is cast without a check, so anything other than an
		// ActivityOptionsMenuItemSpecs fails here with a ClassCastException before AdLayoutEntity
		// is reached.
		AdLayoutEntity.debugUtil_initDebugMenuItem((ActivityOptionsMenuItemSpecs)subject);
    }
    //endregion
}
