/*
 * Enumerates a view and its ancestors, nearest first, yielding each one that ClassOps.tryCastTo
 * converts to the targeted type. The next match is found lazily: hasNext climbs the parent chain
 * until it finds a match or reaches the end, and caches the result. next hands the cached match
 * out and clears it. Because of the cache, calling hasNext repeatedly without next skips no
 * matches.
 */
package com.misarel.mx.android;

import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IEnumerator;
import com.misarel.mx.java.markerAnnotations.PendingTests;

@PendingTests
public final class ReverseHierarchyViewEnumerator<T> implements IEnumerator<T> {

    private View currentSubject =
            null;

    private boolean hasResolvedNextOutput =
            false;

    private T pendingOutput =
            null;

    private final Class<T> targetedType;

    private void consumePendingOutput() {
        pendingOutput = null;
        hasResolvedNextOutput = false;
    }

    private void handleNextOutputResolve() {
        if (hasResolvedNextOutput)
            return;
        hasResolvedNextOutput = true;
        pendingOutput = null;

        // A null cast result means this view is skipped. The climb ends once tryGetParentViewOf
        // yields null, which leaves currentSubject null.
        while (currentSubject != null && pendingOutput == null) {
            pendingOutput =
                    ClassOps.tryCastTo(
                            targetedType,
                            currentSubject);

            currentSubject =
                    tryGetParentViewOf(currentSubject);
        }
    }

    private boolean isValidOutput(View subject) {
        return targetedType.isAssignableFrom(subject.getClass());
    }

    @Nullable
    private View tryGetParentViewOf(View subject) {
        Object parent = subject.getParent();
        return ClassOps.tryCastNullableTo(View.class, parent);
    }

    @Override
    public boolean hasNext() {
        handleNextOutputResolve();
        return pendingOutput != null;
    }

    @Override
    public T next() {
        if (!hasNext())
            throw new InvalidOperationException("!hasNext()");
        T output = pendingOutput;
        consumePendingOutput();
        return output;
    }

    public ReverseHierarchyViewEnumerator(View initialSubject, Class<T> targetedType, boolean includeSelf) {
        if (initialSubject == null)
            throw new NullArgumentException("initialSubject");
        if (targetedType == null)
            throw new NullArgumentException("targetedType");

        // With includeSelf false the walk starts at the parent, which may already be null, leaving
        // the enumerator empty.
        currentSubject =
                (includeSelf ?
                 initialSubject :
                 tryGetParentViewOf(initialSubject));

        this.targetedType = targetedType;
    }
}
