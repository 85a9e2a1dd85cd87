/*
 * Collects runnables during one pass of the main looper and runs them together afterwards. The
 * constructor posts a seal task at the front of the main queue and an execute task at the back.
 * Posting is therefore allowed only until the front task runs, and execution comes after the tasks
 * already queued. While a buffer runs its list it sits in a shared static set, so callers can ask
 * whether any buffer is executing.
 */
package com.misarel.lockscreen.core.apmDebugging;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingHashSet;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.util.ArrayList;

final
class HandlerCycleCommandBuffer
{
    HandlerCycleCommandBuffer() {
        final HandlerCycleCommandBuffer buffer = this;
        // Front-of-queue placement makes the seal run before the execute task posted on the next
        // line, which execute depends on.
        HandlerOps.postToMainAtFrontOfQueue(() -> buffer.seal());
        HandlerOps.postToMain(() -> buffer.execute());
    }

    public
    boolean isSealed() {
        return isSealed;
    }

    public
    void post(final Runnable arg) {
        if (isSealed) {
            // Once sealed, the buffer accepts nothing more and throws InvalidOperationException.
            throw new InvalidOperationException("isSealed");
        }
        if (arg == null) {
            throw new NullArgumentException("arg");
        }
        runnablesList.add(arg);
    }

    // === IMPL. =======================================================================================================

    /* STATIC */
    private static final ChangeNotifyingHashSet<HandlerCycleCommandBuffer> executingInstanceSet = new ChangeNotifyingHashSet<>();

    public static
    boolean isInstanceExecuting() {
        // True while at least one buffer is inside its execute loop.
        return executingInstanceSet.ContainsElements.get();
    }

    private final ArrayList<Runnable> runnablesList = new ArrayList<>();
    private boolean isSealed;

    private
    void execute() {
        if (!isSealed) {
            // Reaching execute unsealed would mean the front-of-queue seal task had not run first.
            throw new RuntimeException("Programming error.");
        }
        executingInstanceSet.add(this);
        for (final Runnable runnable : runnablesList) {
            runnable.run();
        }
        executingInstanceSet.remove(this);
        // The list is emptied after the run, so the runnables are not kept by the buffer.
        runnablesList.clear();
    }

    private
    void seal() {
        isSealed = true;
    }
}
