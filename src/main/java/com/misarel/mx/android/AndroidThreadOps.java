/*
 * Checks whether the calling thread is the thread owning the main Looper, and can assert this by
 * throwing AssertionFailureException.
 */
package com.misarel.mx.android;

import android.os.Looper;

import com.misarel.mx.java.exceptions.AssertionFailureException;

public final class AndroidThreadOps {
    private AndroidThreadOps() {}

    public static void _assertIsOnMain() {
        if (!isOnMain()) {
            throw new AssertionFailureException("!isOnMain()");
        }
    }

    public static Thread getMain() {
        return Looper.getMainLooper().getThread();
    }

    public static boolean isOnMain() {
        return getMain() == Thread.currentThread();
    }
}
