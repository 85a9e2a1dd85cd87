/*
 * Outcome states of a process, with a helper that combines many outcomes into one.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;

public enum ProcessResult {
    PENDING, SUCCESSFUL, FAILED;

    /**
     * Any PENDING result returns PENDING at once; otherwise the result is FAILED if at least one
     * failed, else SUCCESSFUL, so empty input counts as SUCCESSFUL. For SUCCESSFUL, FAILED,
     * PENDING the answer is PENDING.
     */
    public static <T> ProcessResult evaluateMultiple(Iterable<T> values, Func1<T, ProcessResult> processResultGetter) {
        boolean anyFailed = false;

        for (T currTransaction : values) {
            switch (processResultGetter.invoke(currTransaction)) {
                case PENDING: return PENDING;
                case SUCCESSFUL: break;
                case FAILED: anyFailed = true; break;
                default: throw new UnexpectedDeclarationException();
            }
        }

        return anyFailed ? ProcessResult.FAILED : ProcessResult.SUCCESSFUL;
    }
}
