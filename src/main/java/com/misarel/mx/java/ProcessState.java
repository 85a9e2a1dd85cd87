/*
 * Lifecycle stages of a process, with checks that throw AssertionFailureException when a stage
 * rule is broken.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.exceptions.NotImplementedException;

public enum ProcessState {
    NOT_STARTED, IN_PROGRESS, ENDED;

    /**
     * IN_PROGRESS and ENDED count as started.
     */
    public boolean impliesHasStarted() {
        switch (this) {
            case IN_PROGRESS: case ENDED: return true;
            case NOT_STARTED: return false;
            default: throw new NotImplementedException();
        }
    }

    /**
     * Passes for NOT_STARTED and IN_PROGRESS.
     */
    public void _assertNotEnded() {
        if (this == ProcessState.ENDED) {
            throw new AssertionFailureException("this == ENDED");
        }
    }

    /**
     * Only NOT_STARTED passes; IN_PROGRESS and ENDED throw.
     */
    public void _assertNotStarted() {
        if (this != ProcessState.NOT_STARTED) {
            throw new AssertionFailureException("this != NOT_STARTED");
        }
    }
}
