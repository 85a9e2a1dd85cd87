/*
 * Counts initialization as completed only when the owner's state is exactly ProcessState.ENDED.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.ProcessState;

public final class InitializationStateDefaults {

    public static boolean isInitCompleted(IHasInitializationState owner) {
        return owner.getInitializationState() == ProcessState.ENDED;
    }

}
