/*
 * Guards the module's three initialization phases so each runs at most once per process. Every
 * invoke method checks its own static flag and throws MultipleInitCallsException if the flag is
 * already set. Otherwise it sets the flag and records the phase name in module.
 */
package com.misarel.homeui.core.engine;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

/**
 * Manifest for setting up the initializing for each of the initialization methods.
 */
@Keep
public final class InitManifest_ implements SdkModuleClass.InitManifest {
    /**
     * Static, so the guard holds across every instance; invokeAllLate checks mainDone and
     * invokeAllExtraLate checks lateDone.
     */
    static boolean earlyDone, mainDone, lateDone;
    /**
     * Name of the phase that ran most recently; each successful call overwrites it.
     */
    static String module;

    public void invokeAllEarly(SdkModuleClass.Initializer initializer) {
        if (earlyDone) {
            throw new InvokeOnInit.MultipleInitCallsException(
                "Package com.misarel.homeui.core.engine received multiple calls to invokeAllEarly.");
        }
        earlyDone = true;
        module = "HomeUiModule (EARLY)";
    }

    public void invokeAllLate(SdkModuleClass.Initializer initializer) {
        if (mainDone) {
            throw new InvokeOnInit.MultipleInitCallsException(
                "Package com.misarel.homeui.core.engine received multiple calls to invokeAllLate.");
        }
        mainDone = true;
        module = "HomeUiModule (LATE)";
    }

    public void invokeAllExtraLate(SdkModuleClass.Initializer initializer) {
        if (lateDone) {
            throw new InvokeOnInit.MultipleInitCallsException(
                "Package com.misarel.homeui.core.engine received multiple calls to invokeAllExtraLate.");
        }
        lateDone = true;
        module = "HomeUiModule (EXTRA_LATE)";
    }

}
