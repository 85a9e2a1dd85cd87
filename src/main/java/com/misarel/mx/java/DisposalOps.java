/*
 * Calls dispose on each element of an iterable, optionally clearing the collection afterwards, or
 * on a single object only when it is non-null.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.Collection;

public final class DisposalOps {

    // Constructors

    private DisposalOps() { }

    // Procedures

    public static void disposeAll(Iterable<? extends IDisposable> arg) {
        for (IDisposable consumer : arg) {
            consumer.dispose();
        }
    }

    public static void disposeAllThenClear(Collection<? extends IDisposable> arg) {
        disposeAll(arg);
        // Clearing comes after every dispose call has returned, so if one of them throws, all
        // elements stay in the collection.
        arg.clear();
    }

    public static void disposeNullable(@Nullable IDisposable subject) {
        if (subject != null) {
            subject.dispose();
        }
    }

}
