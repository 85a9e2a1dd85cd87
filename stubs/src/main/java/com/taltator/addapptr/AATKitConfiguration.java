// Stand-in for the AATKit ad SDK (not served anywhere): the start-up settings given to AATKit.init.
package com.taltator.addapptr;

import android.app.Application;

public class AATKitConfiguration {
	final Application application;
	AATKit.Delegate delegate;
	boolean useGeoLocation;
	boolean useDebugShake;
	int testModeAccountId;

	public AATKitConfiguration(Application application) {
		this.application = application;
	}

	public void setDelegate(AATKit.Delegate delegate) {
		this.delegate = delegate;
	}

	public void setUseGeoLocation(boolean useGeoLocation) {
		this.useGeoLocation = useGeoLocation;
	}

	public void setUseDebugShake(boolean useDebugShake) {
		this.useDebugShake = useDebugShake;
	}

	public void setTestModeAccountId(int testModeAccountId) {
		this.testModeAccountId = testModeAccountId;
	}
}
