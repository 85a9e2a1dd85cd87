/*
 * Answers whether all, or any, of a set of ProcessResult properties currently hold a given result,
 * reading each property at query time. The properties sit in a HashSet, so adding the same one
 * again has no effect. An empty group is handled by the policy given at construction.
 */
package com.misarel.mx.java.processManagement;

import com.misarel.mx.java.IReadableProperty;
import com.misarel.mx.java.ProcessResult;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;

import java.util.HashSet;

public final class ProcessResultGroup {
    public enum OutputOnEmptyPolicy {
        /**
         * This is the only policy, so querying an empty group throws InvalidOperationException; a
         * null policy instead makes the switch throw NullPointerException.
         */
        THROW_EXCEPTION,
    }

    private final HashSet<IReadableProperty<ProcessResult>> elements;
    private final OutputOnEmptyPolicy _outputOnEmptyPolicy;

    public ProcessResultGroup(OutputOnEmptyPolicy outputOnEmptyPolicy) {
        this.elements = new HashSet<IReadableProperty<ProcessResult>>();
        this._outputOnEmptyPolicy = outputOnEmptyPolicy;
    }

    public void add(IReadableProperty<ProcessResult> property) {
        elements.add(property);
    }

    public boolean areAll(ProcessResult state) {
        if (elements.isEmpty())
            switch (_outputOnEmptyPolicy) {
                case THROW_EXCEPTION:
                    throw new InvalidOperationException("elements.isEmpty() && outputOnEmptyPolicy = OutputOnEmptyPolicy.THROW_EXCEPTION");

                default:
                    throw new NotImplementedException();
            }

        // Example: with results SUCCESSFUL and FAILED, areAll(SUCCESSFUL) stops at FAILED and
        // returns false, while isAny(FAILED) returns true.
        for (IReadableProperty<ProcessResult> element : elements)
            if (element.get() != state)
                return false;

        return true;
    }

    public boolean isAny(ProcessResult state) {
        if (elements.isEmpty())
            switch (_outputOnEmptyPolicy) {
                case THROW_EXCEPTION:
                    throw new InvalidOperationException("elements.isEmpty() && outputOnEmptyPolicy = OutputOnEmptyPolicy.THROW_EXCEPTION");

                default:
                    throw new NotImplementedException();
            }

        for (IReadableProperty<ProcessResult> element : elements)
            if (element.get() == state)
                return true;

        return false;
    }
}
