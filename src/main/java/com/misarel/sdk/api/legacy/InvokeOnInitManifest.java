/*
 * Loads the generated InitManifest_ class of a package by reflection and runs one init phase of it
 * under its own APM transaction. Each call opens and closes an INITIALIZATION trace named after
 * the package, with one child span for the phase.
 */
package com.misarel.sdk.api.legacy;

import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.apm.ApmTopSpan;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.javalib.exceptions.SdkRuntimeException;
import com.misarel.sdk.javalib.init.SdkModuleClass;

import java.util.function.BiConsumer;

/**
 * Runs one phase of a package's InitManifest_ directly, for code that initialises outside the
 * module init sequence.
 */
public final class InvokeOnInitManifest {

	private InvokeOnInitManifest() {
	}

	public static void invokeAllEarly(String packageName, boolean isDebuggable) {
		invoke(packageName, isDebuggable, "EARLY", SdkModuleClass.InitManifest::invokeAllEarly);
	}

	public static void invokeAllLate(String packageName, boolean isDebuggable) {
		invoke(packageName, isDebuggable, "LATE", SdkModuleClass.InitManifest::invokeAllLate);
	}

	public static void invokeAllExtraLate(String packageName, boolean isDebuggable) {
		invoke(packageName, isDebuggable, "EXTRA_LATE", SdkModuleClass.InitManifest::invokeAllExtraLate);
	}

	private static void invoke(String packageName, boolean isDebuggable, String phase,
			BiConsumer<SdkModuleClass.InitManifest, SdkModuleClass.Initializer> phaseInvocation) {
		SdkModuleClass.InitManifest manifest;
		try {
			// For package com.example.app this loads com.example.app.InitManifest_ through its
			// no-arg constructor; any reflective failure becomes an SdkRuntimeException naming the
			// package.
			manifest = (SdkModuleClass.InitManifest) Class.forName(packageName + ".InitManifest_").newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SdkRuntimeException("No manifest class found for package " + packageName);
		}
		ApmTopSpan span = Sdk.events().openTrace().startTransaction(ApmSpanType.INITIALIZATION, packageName);
		ApmChildSpan phaseSpan = span.addSpan(phase);
		// The initializer records under the phase span and follows the debuggable flag and the
		// configured IGNORE_MODULE_INIT_FAILURES setting.
		SdkModuleClass.Initializer initializer = SdkModuleClass.Initializer.newInstance(phaseSpan, isDebuggable,
				Sdk.conf().getProperty(SdkProperties.IGNORE_MODULE_INIT_FAILURES));
		phaseInvocation.accept(manifest, initializer);
		// The child span is closed before its transaction.
		phaseSpan.close();
		span.close();
	}
}
