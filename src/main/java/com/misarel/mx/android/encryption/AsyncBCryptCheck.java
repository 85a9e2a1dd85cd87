/*
 * Runs a BCrypt comparison of a plaintext against a stored hash on a background thread and reports
 * the outcome through optional callbacks. Callers set callbacks, and at most one scope-bound
 * disposal handler, while the object is still in its initial state, then call execute once; any
 * later setter call throws. When the check completes, onEnded fires, then onMatch or onMismatch,
 * then dispose fires onDisposed and detaches from the scope. Disposing early cancels the task,
 * drops the match callbacks, and fires onEnded only if the check was already running.
 */
package com.misarel.mx.android.encryption;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import org.mindrot.jbcrypt.BCrypt;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IScopeHolder;

public final class AsyncBCryptCheck implements IDisposable {

    private AsyncTask<Void, Void, Boolean> associatedAsyncTask;
    private final String hashedValue;
    private final String plaintextValue;
    /**
     * Moves INITIAL to EXECUTING to DISPOSED, or straight from INITIAL to DISPOSED, and never goes
     * back, so each instance runs at most one check.
     */
    private State state;
    @Nullable
    private Action onDisposed, onEnded, onMatch, onMismatch, unassignDisposalCallback;

    public AsyncBCryptCheck(String hashedValue, String plaintextValue) {
        if (hashedValue == null)
            throw new NullArgumentException("hashedValue");
        if (plaintextValue == null)
            throw new NullArgumentException("plaintextValue");
        this.hashedValue = hashedValue;
        this.plaintextValue = plaintextValue;
        state = State.INITIAL;
    }

    private void assertNotDisposed() {
        if (state == State.DISPOSED)
            throw new InvalidPostDisposalOperationException();
    }

    private void assertStillConfigurable() {
        if (state != State.INITIAL)
            throw new InvalidOperationException("state != State.INITIAL");
    }

    @Override
    public void dispose() {
        // Captured before the overwrite so the onEnded decision below can still tell whether a
        // check was running.
        State previousState = state;
        if (previousState == State.DISPOSED)
            return;
        // Set first so that a nested dispose call, such as one from a callback invoked below or
        // from the scope's destroyed event, returns at the guard above.
        state = State.DISPOSED;

        onMatch = onMismatch = null;
        if (associatedAsyncTask != null) {
            // cancel(false) does not interrupt a checkpw call that is already running; the state
            // check in onPostExecute makes any late result a no-op.
            associatedAsyncTask.cancel(false);
            associatedAsyncTask = null;
        }

        // Skipped for a check that was never started; on the normal completion path onEnded has
        // already been cleared, so it fires once.
        if (onEnded != null && previousState == State.EXECUTING) {
            onEnded.invoke();
            onEnded = null;
        }
        if (onDisposed != null) {
            onDisposed.invoke();
            onDisposed = null;
        }
        // Removes disposeSelf from the scope's destroyed event so the scope stops referencing this
        // object.
        if (unassignDisposalCallback != null) {
            unassignDisposalCallback.invoke();
            unassignDisposalCallback = null;
        }
    }

    public AsyncBCryptCheck execute() {
        assertNotDisposed();
        assertStillConfigurable();
        state = State.EXECUTING;

        associatedAsyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... ignored) {
                // BCrypt hashing is deliberately slow, which is why this runs in doInBackground
                // rather than on the calling thread.
                return BCrypt.checkpw(plaintextValue, hashedValue);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Disposal can happen after the background work finishes but before this
                // main-thread callback runs; in that case nothing is reported.
                if (state == State.DISPOSED)
                    return;

                ActionOps.invokeNullSafe(onEnded);
                onEnded = null;
                if (result) ActionOps.invokeNullSafe(onMatch);
                else ActionOps.invokeNullSafe(onMismatch);
                // Ends the check, which clears callbacks and fires onDisposed; onEnded is not
                // repeated because it was cleared above.
                dispose();
            }
        };

        // The thread-pool executor lets several checks run in parallel instead of queuing on
        // AsyncTask's serial default.
        associatedAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    /**
     * Returns true both after normal completion and after an early dispose, so callers cannot tell
     * the two apart from this value.
     */
    public boolean hasEnded() {
        return state == State.DISPOSED;
    }

    public AsyncBCryptCheck setDisposalHandler(IScopeHolder instance) {
        assertNotDisposed();
        assertStillConfigurable();

        // A second call only logs a warning and returns, before the null check, so a null instance
        // passed then does not throw.
        if (unassignDisposalCallback != null) {
            Logger.DIRECT.w(AsyncBCryptCheck.class, "A disposal-handler had already been assigned. Only one such assignment is allowed at this time.");
            return this;
        }

        if (instance == null)
            throw new NullArgumentException("instance");

        // Held in a final local so that the same instance that is added below can later be removed
        // by unassignDisposalCallback.
        final Action disposeSelf = new Action() {
            @Override
            public void invoke() {
                dispose();
            }
        };
        final IActionEvent disposalEvent = instance.getScope().getOnDestroyedEvent();

        unassignDisposalCallback = new Action() {
            @Override
            public void invoke() {
                disposalEvent.removeCallback(disposeSelf);
            }
        };

        // Once the scope is destroyed, dispose runs and cancels any pending check.
        disposalEvent.addCallback(disposeSelf);
        return this;
    }

    public AsyncBCryptCheck setOnDisposedCallback(Action callback) {
        assertNotDisposed();
        assertStillConfigurable();
        onDisposed = callback;
        return this;
    }

    public AsyncBCryptCheck setOnEndedCallback(Action callback) {
        assertNotDisposed();
        assertStillConfigurable();
        onEnded = callback;
        return this;
    }

    public AsyncBCryptCheck setOnMatchCallback(Action callback) {
        assertNotDisposed();
        assertStillConfigurable();
        onMatch = callback;
        return this;
    }

    public AsyncBCryptCheck setOnMismatchCallback(Action callback) {
        assertNotDisposed();
        assertStillConfigurable();
        onMismatch = callback;
        return this;
    }

    private enum State {
        INITIAL,
        EXECUTING,
        DISPOSED,
    }
}
