/*
 * Null-tolerant helpers for delayed invocations: a null reference has nothing to cancel and counts
 * as not pending.
 */
package com.misarel.mx.java.interfaces;

import com.misarel.mx.java.markerAnnotations.Nullable;

public final class DelayedInvocationOps {

    public static void cancelIfNotNull(@Nullable IDelayedInvocation value) {
        if (value != null) value.cancel();
    }

    public static boolean isPendingIfNotNull(@Nullable IDelayedInvocation value) {
        return value != null && value.isPending();
    }

}
