/*
 * Lets each of the user engine's three init phases run at most once, recording in a static field
 * the label of the phase that ran last. The flags are static, so a second instance of this class
 * still sees calls made through the first.
 */
package com.misarel.user.core.engine;

import androidx.annotation.Keep;

import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.javalib.init.SdkModuleClass;

/**
 * Init manifest of the user engine package. Each init phase may only be invoked once.
 */
@Keep
public final class InitManifest_ implements SdkModuleClass.InitManifest {
    static String module;
    static boolean earlyDone;
    static boolean lateDone;
    static boolean mainDone;
    @Override
    public void invokeAllEarly(SdkModuleClass.Initializer initer) {
        // A repeat call throws before touching any state, so module keeps the label of the earlier
        // phase.
        if(earlyDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.user.core.engine received multiple calls to invokeAllEarly.");
        }
        earlyDone = true;
        module = "UserEngine (EARLY)";
    }
    @Override
    public void invokeAllExtraLate(SdkModuleClass.Initializer initer) {
        if(lateDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.user.core.engine received multiple calls to invokeAllExtraLate.");
        }
        lateDone = true;
        module = "UserEngine (EXTRA_LATE)";
    }
    @Override
    public void invokeAllLate(SdkModuleClass.Initializer initer) {
        // The late phase is tracked by mainDone, not lateDone; lateDone belongs to the extra-late
        // phase.
        if(mainDone) {
            throw new InvokeOnInit.MultipleInitCallsException("Package com.misarel.user.core.engine received multiple calls to invokeAllLate.");
        }
        mainDone = true;
        module = "UserEngine (LATE)";
    }
}
