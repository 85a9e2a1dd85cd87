package com.misarel.sdk.javalib.init.sample;

import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

/** A module whose init manifest names a class that doesn't exist before one that does. */
@SdkModule
public class SampleModule extends SdkModuleClass {

	/**
	 * Starts false in each test, since the runner gives every test its own class loader.
	 */
	static boolean initRan;

	public static boolean initRan() {
		return initRan;
	}

	static void onInit() {
		initRan = true;
	}
}
