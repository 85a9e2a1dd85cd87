/*
 * Drives one run through NOT_STARTED, IN_PROGRESS and ENDED. signalStart caches the args and calls
 * onStarted, and signalEnd records the end scenario and calls onEnded only if the run was in
 * progress. reset ends the run as cancelled and returns to NOT_STARTED so it can start again.
 * dispose ends the run as cancelled and afterwards rejects every signal and reset.
 */
package com.misarel.mx.java.processManagement;

import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.exceptions.InvalidCyclicInvocationException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.interfaces.IDisposable;

public abstract class ProcessStateMachine<TArgs, TEndScenario> implements IDisposable {
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    private TArgs cachedStartArgs;
    private TEndScenario endScenario;

    /**
     * Re-entrancy guards: a hook that calls signalEnd during onEnded, or reset during reset, gets
     * InvalidCyclicInvocationException.
     */
    private boolean isEnding, isPerformingReset;

    /**
     * disposalState reuses ProcessState: NOT_STARTED means live, IN_PROGRESS means disposing and
     * ENDED means disposed. While disposing, signalEnd is still allowed but start and reset are
     * not.
     */
    private ProcessState currentState = ProcessState.NOT_STARTED, disposalState = ProcessState.NOT_STARTED;

    protected abstract TEndScenario getOnCancelledEndScenario();
    protected abstract void onStarted(TArgs initiationArgs);
    protected abstract void onEnded(TArgs initiationArgs, TEndScenario arg);

    @Override
    public void dispose() {
        if (disposalState != ProcessState.NOT_STARTED)
            return;

        disposalState = ProcessState.IN_PROGRESS;
        this.signalEnd(getOnCancelledEndScenario());
        disposalState = ProcessState.ENDED;
        cachedStartArgs = null;
    }

    public final ProcessState getCurrentState() {
        return currentState;
    }

    public final TEndScenario getEndScenario() {
        return endScenario;
    }

    /**
     * Ends the current run with the cancelled end scenario and sets current state = ProcessState.NOT_STARTED.
     *
     * @implNote currentState := ProcessState.NOT_STARTED, endScenario := null
     */
    public final void reset() {
        if (disposalState != ProcessState.NOT_STARTED)
            throw new InvalidPostDisposalOperationException();

        if (isPerformingReset)
            throw new InvalidCyclicInvocationException();

        try {
            isPerformingReset = true;
            this.signalEnd(getOnCancelledEndScenario());
        } finally {
            isPerformingReset = false;
        }

        currentState = ProcessState.NOT_STARTED;
        endScenario = null;
    }

    public final void signalEnd(TEndScenario arg) {
        if (disposalState == ProcessState.ENDED)
            throw new InvalidPostDisposalOperationException();

        if (isEnding)
            throw new InvalidCyclicInvocationException();

        // Ending twice is a no-op that keeps the first end scenario.
        if (currentState == ProcessState.ENDED)
            return;

        endScenario = arg;

        // A run that never started moves straight to ENDED, with the scenario recorded but no
        // onEnded call.
        if (currentState == ProcessState.IN_PROGRESS) {
            try {
                // If onEnded throws, the flag is still cleared but the state stays IN_PROGRESS.
                isEnding = true;
                onEnded(cachedStartArgs, arg);
            } finally {
                isEnding = false;
            }
        }

        currentState = ProcessState.ENDED;

        cachedStartArgs = null;
    }

    public final void signalStart(TArgs initiationArgs) {
        if (disposalState != ProcessState.NOT_STARTED)
            throw new InvalidPostDisposalOperationException();

        // A run that has ended must be reset before it can start again.
        if (currentState != ProcessState.NOT_STARTED)
            throw new InvalidOperationException("currentState != ProcessState.NOT_STARTED");

        cachedStartArgs = initiationArgs;
        // The state is set before onStarted, so the hook may already call signalEnd.
        currentState = ProcessState.IN_PROGRESS;
        onStarted(initiationArgs);
    }
}
