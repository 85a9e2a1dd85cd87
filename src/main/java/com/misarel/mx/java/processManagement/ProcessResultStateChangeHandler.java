/*
 * Maps each ProcessResult to one refresh callback and fires only on a change. The stored state
 * starts null, so the first call always fires, and repeating the current result does nothing.
 */
package com.misarel.mx.java.processManagement;

import com.misarel.mx.java.ProcessResult;

/**
 * Invokes the matching refresh callback whenever the represented state changes.
 */
public abstract class ProcessResultStateChangeHandler {
    
    private ProcessResult representedState;

    protected abstract void onRefreshFailed();
    protected abstract void onRefreshPending();
    protected abstract void onRefreshSuccessful();

    public final void setRepresentedState(ProcessResult state) {
        if (representedState == state)
            return;

        // The state is stored before the callback, so a callback that sets the same result again
        // returns immediately.
        representedState = state;

        switch (state) {
            case PENDING: onRefreshPending(); break;
            case FAILED: onRefreshFailed(); break;
            case SUCCESSFUL: onRefreshSuccessful(); break;
        }
    }
}
