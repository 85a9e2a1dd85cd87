/*
 * A read-only property view over a LockScreenAppCrashManager. Each get asks the manager for its
 * current crash recovery action, and nothing is cached here.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.java.IReadableProperty;

public final class CrashManagerValueProperty
                                implements IReadableProperty
{
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    //
    public final LockScreenAppCrashManager crashManager;



    ////////// Init ///////////////////////////////////////////////////////////
    public CrashManagerValueProperty(LockScreenAppCrashManager crashManager) {

        // Stored as given; get dereferences it on every call.
        this.crashManager = crashManager;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides<IReadableProperty>
    //
    @Override
    public final Object get() {
        // IReadableProperty is used as a raw type, so the value comes back as Object and callers
        // must cast it.
        return crashManager.getCrashRecoveryAction();
    }
}
