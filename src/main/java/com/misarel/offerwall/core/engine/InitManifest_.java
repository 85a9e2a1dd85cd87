/*
 * Tracks the offerwall module's three initialization phases: early, late and extra-late. Each
 * phase sets its own static flag on the first call and throws MultipleInitCallsException on any
 * later call. It also sets module to a label naming that phase. Because the flags are static, the
 * once-only rule covers all instances of the class.
 */
package com.misarel.offerwall.core.engine;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

@Keep
public final class InitManifest_ implements SdkModuleClass.InitManifest
{
	static boolean earlyDone, mainDone, lateDone;
	static String module;

	@Override
	public void invokeAllEarly( SdkModuleClass.Initializer invoker )
	{
		if ( earlyDone )
			throw new InvokeOnInit.MultipleInitCallsException(
				"Package com.misarel.offerwall.core.engine received multiple calls to invokeAllEarly.");
		earlyDone = true;
		module = "OfferwallModule (EARLY)";
	}

	@Override
	public void invokeAllLate( SdkModuleClass.Initializer invoker )
	{
		// invokeAllLate is guarded by mainDone; lateDone belongs to invokeAllExtraLate.
		if ( mainDone )
			throw new InvokeOnInit.MultipleInitCallsException(
					"Package com.misarel.offerwall.core.engine received multiple calls to invokeAllLate.");
		mainDone = true;
		module = "OfferwallModule (LATE)";
	}

	@Override
	public void invokeAllExtraLate( SdkModuleClass.Initializer invoker )
	{
		if ( lateDone )
			throw new InvokeOnInit.MultipleInitCallsException(
					"Package com.misarel.offerwall.core.engine received multiple calls to invokeAllExtraLate.");
		lateDone = true;
		module = "OfferwallModule (EXTRA_LATE)";
	}
}
