package com.misarel.mx.android.uiUtil;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.misarel.mx.java.RefOps;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IToggleable;

/**
 * Encapsulates the idea of setting the Enabled state of some view-addition to a {@link ViewGroup}.
 */
public final class ToggleableViewAddition
    implements
        IToggleable,
        IDisposable
{
    //region Fields
    private boolean isDisposed;
    /**
     * Tracks what this object did, not the real view state, so outside removal is not detected.
     */
    private boolean isViewPresumedToBeAttached;
    private ViewManager viewManager;
    private View view;
    private ViewGroup.LayoutParams layoutParams;
    //endregion

    public ToggleableViewAddition(
        ViewManager viewManager,
        View view,
        final ViewGroup.LayoutParams layoutParams)
    {
        if (RefOps.isAnyNull(viewManager, view, layoutParams)) { throw new NullArgumentException(); }

        this.viewManager = viewManager;
        this.view = view;
        this.layoutParams = layoutParams;

        // View is initially added.
        this.handleAddition();
    }

    /**
     * Handles a({@link View}) addition to the specified {@link ViewGroup}.
     */
    private void handleAddition() {

        if (this.isDisposed) { throw new InvalidPostDisposalOperationException(); }

        if (this.isViewPresumedToBeAttached) { return; }

        this.isViewPresumedToBeAttached = true;
        this.viewManager.addView(this.view, this.layoutParams);
    }

    /**
     * Handles a ({@link View} removal from the specified {@link ViewGroup}.
     */
    private void handleRemoval() {

        // Removal after disposal is a no-op so dispose can call it repeatedly.
        if (this.isDisposed) { return; }

        if (!this.isViewPresumedToBeAttached) { return; }

        this.isViewPresumedToBeAttached = false;
        this.viewManager.removeView(this.view);
    }

    @Override
    public void dispose() {

        if (this.isDisposed) { return; }

        // References are cleared even if removeView throws.
        try {

            this.handleRemoval();

        } finally {

            this.isDisposed = true;

            this.view = null;
            this.viewManager = null;
            this.layoutParams = null;
        }
    }

    /**
     * Reattaches the host view by removing it from and re-adding it to its {@link ViewManager}.
     */
    public void doReattach() {

        if (this.isDisposed) { throw new InvalidPostDisposalOperationException(); }

        // Removal before addition forces a full remove/add cycle even when already attached.
        this.handleRemoval();
        this.handleAddition();
    }

    @Override
    public void setEnabled(final boolean isTrue) {

        if (isTrue) {

            this.handleAddition();

        } else {

            this.handleRemoval();
        }
    }
}
