/*
 * Exposes an initialization ProcessState; init counts as completed only when that state is ENDED.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.ProcessState;

public interface IHasInitializationState {

    ProcessState getInitializationState();

    default boolean isInitCompleted() {
        return InitializationStateDefaults.isInitCompleted(this);
    }

}
