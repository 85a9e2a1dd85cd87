/*
 * Guards three init phases of this package so each can run only once per process. Each invokeAll
 * method checks its own static flag, throws MultipleInitCallsException if it is already set, then
 * sets it and writes a phase label into the shared static module field. The initializer argument
 * is not read. Because the flags are static and never reset, the guard holds across instances as
 * well as calls.
 */
package com.misarel.shopui.core.engine;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

/**
 * Init manifest of this package; each init phase may only be invoked once.
 */
@Keep
public final class InitManifest_ implements SdkModuleClass.InitManifest {

    /**
     * One flag per phase; invokeAllLate is guarded by mainDone rather than a flag of its own name.
     */
    static boolean earlyDone;
    static boolean mainDone;
    static boolean lateDone;
    /**
     * Label of the phase that ran last; each phase overwrites it.
     */
    static String module;

    @Override
    public void invokeAllEarly(SdkModuleClass.Initializer initializer) {
        if (earlyDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.shopui.core.engine received multiple calls to invokeAllEarly.");
        }
        earlyDone = true;
        module = "ShopUiModule (EARLY)";
    }

    @Override
    public void invokeAllExtraLate(SdkModuleClass.Initializer initializer) {
        if (lateDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.shopui.core.engine received multiple calls to invokeAllExtraLate.");
        }
        lateDone = true;
        module = "ShopUiModule (EXTRA_LATE)";
    }

    @Override
    public void invokeAllLate(SdkModuleClass.Initializer initializer) {
        if (mainDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.shopui.core.engine received multiple calls to invokeAllLate.");
        }
        mainDone = true;
        module = "ShopUiModule (LATE)";
    }
}
