/*
 * Keeps a stack of snackbars where the top one is shown with its action enabled. push shows a new
 * top without touching the one below it. pop dismisses the top and re-enables and re-shows the one
 * beneath. When destruction ends, only the top is dismissed; the rest are dropped from the stack
 * without being dismissed.
 */
package com.misarel.mx.android.uiUtil.activityless;

import android.view.View;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;

import java.util.Stack;

public final class ActivitylessSnackbarManager extends ScopeObject
{
    private final Stack<ActivitylessSnackbar> instanceStack = new Stack<ActivitylessSnackbar>();

    public ActivitylessSnackbarManager(IScopeHolder parent) {
        super(parent);
    }


    /**
     * Returns the root view of the top instance. Stack.peek throws EmptyStackException when
     * nothing has been pushed.
     */
    public View getActiveInstanceRootView() {
        return instanceStack.peek().getRootView();
    }


    /**
     * Dismisses the top instance, if any, and drops the rest.
     */
    @Override
    protected void onDestroyEnded() {
        if (!instanceStack.isEmpty()) {
            instanceStack.peek().setActionEnabled(false);
            instanceStack.peek().dismiss();
        }
        instanceStack.clear();
    }

    /**
     * The action is disabled before dismiss. pop throws EmptyStackException on an empty stack;
     * popSafe is the guarded form.
     */
    public void pop() {
        instanceStack.peek().setActionEnabled(false);
        instanceStack.pop().dismiss();
        if(!instanceStack.isEmpty())
        {
            instanceStack.peek().setActionEnabled(true);
            instanceStack.peek().show();
        }
    }
    public void popSafe() {
        if (!instanceStack.isEmpty()) {
            pop();
        }
    }

    /**
     * Rejects null. The earlier top stays as it was, neither disabled nor dismissed.
     */
    public void push(ActivitylessSnackbar instance) {
        if(instance == null) {
            throw new NullArgumentException();
        }
        instanceStack.push(instance);
        instanceStack.peek().setActionEnabled(true);
        instanceStack.peek().show();
    }

    /**
     * On an empty stack, replace throws from pop before pushing. replaceSafe skips the pop and
     * only pushes.
     */
    public void replace(ActivitylessSnackbar instance) {
        pop();
        push(instance);
    }

    public void replaceSafe(ActivitylessSnackbar instance) {
        popSafe();
        push(instance);
    }
}
