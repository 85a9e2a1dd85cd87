/*
 * Supplies the layout implementation for VAST ads: late init registers this class for the concrete
 * AddapptrVastAd class, and each view wrapper it creates is a new AddapptrVastAdLayoutEntity built
 * on the given layout environment.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.mx.java.init.InvokeOnInit;

final public class AddapptrVastAdLayoutImpl extends AdLayoutImpl.DefaultImpl<IAddapptrVastAd, AddapptrVastAdLayoutEntity>
{

//<editor-fold desc="Init">

	@InvokeOnInit.Late
	private static void onInit() {
		AdLayoutImpl.AdSubclassBindings.registerImplClassFor(AddapptrVastAd.class, AddapptrVastAdLayoutImpl.class);
	}

//</editor-fold>

//<editor-fold desc="Implementation">

	@Override
	public AddapptrVastAdLayoutEntity instantiateNewViewWrapper(IAdLayoutEnvironment env) {
		return new AddapptrVastAdLayoutEntity(env);
	}

//</editor-fold>

}
