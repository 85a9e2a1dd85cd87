/*
 * Hands the initializer two EARLY entries in order: a class that does not exist, then
 * SampleModule's onInit. A sequence running this manifest therefore meets the failing entry before
 * the working one.
 */
package com.misarel.sdk.javalib.init.sample;

import com.misarel.sdk.javalib.init.SdkModuleClass;

/** SampleModule's init manifest, in the form the processor writes. */
public final class InitManifest_ implements SdkModuleClass.InitManifest {

	@Override
	public void invokeAllEarly(SdkModuleClass.Initializer initializer) {
		initializer.invoke("SampleModule (EARLY)", "com.misarel.sdk.javalib.init.sample.MissingClass", "onInit");
		initializer.invoke("SampleModule (EARLY)", "com.misarel.sdk.javalib.init.sample.SampleModule", "onInit");
	}
}
