/*
 * One-way disposed flag for subclasses: __dispose runs the onDisposed hook on its first call only,
 * and _assertNotDisposed throws once disposal has happened.
 */
package com.misarel.mx.java.miscUtil;

import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;

public abstract class AbstractDisposable {
    private boolean isDisposed;

    protected final void __dispose() {
        if (isDisposed)
            return;

        // The flag is set before the hook, so a dispose call made from onDisposed returns at once.
        isDisposed = true;
        onDisposed();
    }

    protected final boolean __isDisposed() {
        return isDisposed;
    }

    protected final void _assertNotDisposed() {
        if (isDisposed)
            throw new InvalidPostDisposalOperationException();
    }

    protected void onDisposed() {
    }
}
