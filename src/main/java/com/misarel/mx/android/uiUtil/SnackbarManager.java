/*
 * Keeps a stack of snackbars whose top entry is the one shown. push shows the new top; pop
 * dismisses the top and shows the one beneath again. Scope destruction dismisses the top and
 * empties the stack.
 */
package com.misarel.mx.android.uiUtil;

import com.google.android.material.snackbar.Snackbar;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

import java.util.Stack;

public final class SnackbarManager
    extends
        ScopeObject
{
    //region Fields
    private final Stack<Snackbar> instanceStack = new Stack<>();
    //endregion

    public SnackbarManager(final IScopeHolder parent) { super(parent); }

    /**
     * peek throws EmptyStackException on an empty stack; both callers run it only after a push or
     * a non-empty check.
     */
    private void showInstanceOnTop() {

        final Snackbar instance = this.instanceStack.peek();

        if (instance.getDuration() != Snackbar.LENGTH_INDEFINITE) {
            _Log.w(
                "This class is intended for use with Snackbar-instances that have their durations set to 'Snackbar.LENGTH_INDEFINITE'."
            );
        }

        instance.show();
    }

    @Override
    protected void onDestroyEnded() {

        if (!this.instanceStack.isEmpty()) { this.instanceStack.peek().dismiss(); }

        this.instanceStack.clear();
    }

    public void pop() {

        // Throws EmptyStackException when empty; popSafe and replaceSafe guard against that.
        this.instanceStack.pop().dismiss();

        if (!this.instanceStack.isEmpty()) { this.showInstanceOnTop(); }
    }

    public void popSafe() { if (!this.instanceStack.isEmpty()) { this.pop(); } }

    public void push(final Snackbar instance) {

        if (instance == null) { throw new NullArgumentException(); }

        this.instanceStack.push(instance);

        this.showInstanceOnTop();
    }

    public void replace(final Snackbar instance) {

        // Needs a non-empty stack, and the snackbar beneath is shown again before the new one is
        // pushed over it.
        this.pop();
        this.push(instance);
    }

    public void replaceSafe(final Snackbar instance) {

        this.popSafe();
        this.push(instance);
    }
}
