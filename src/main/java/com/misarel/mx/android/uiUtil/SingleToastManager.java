/*
 * Shows toasts while keeping a reference only to the most recently shown one, so cancel acts on
 * that toast alone. A flag can turn show requests into no-ops. Disposal, driven by the
 * OwnableScopeObject base, cancels the last toast and drops the context, and both show and
 * ignoreShowPrompts assert that disposal has not started.
 */
package com.misarel.mx.android.uiUtil;

import android.content.Context;
import android.widget.Toast;

import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

/**
 * Encapsulates an (S)ingle toast (Man)ager.
 */
public final class SingleToastManager
    extends
        OwnableScopeObject
{
    //region Fields
    //region SpecIO
    private boolean ignoreShowPrompts;
    //endregion
    //endregion

    //region Fields
    private Context context;
    /**
     * Replaced on each show; the previous toast is not cancelled, and cancel can no longer reach
     * it.
     */
    private Toast lastShownToastInstance;
    //endregion

    public SingleToastManager(final Context context) {

        if (context == null) { throw new NullArgumentException(); }

        this.context = context;
    }

    /**
     * Cancels the current toast (if any).
     */
    public void cancel() {

        // With nothing shown, or already cancelled, cancel does nothing.
        if (this.lastShownToastInstance == null) { return; }

        this.lastShownToastInstance.cancel();
        // Clearing the reference makes a second cancel a no-op.
        this.lastShownToastInstance = null;
    }

    public void ignoreShowPrompts(final boolean isTrue) {

        this._assertDisposalNotStarted();

        this.ignoreShowPrompts = isTrue;
    }

    @Override
    protected void onDestroyStarting() {

        this.cancel();
        this.context = null;
    }

    public void show(final String message, final int showLengthBehavior) {

        this._assertDisposalNotStarted();

        // While ignoring, no toast is created and the last reference is kept.
        if (this.ignoreShowPrompts) { return; }

        // A null message is shown as the literal text "null" rather than passed on.
        this.lastShownToastInstance =
            Toast
                .makeText(
                    this.context,
                    message == null
                        ? "null"
                        : message,
                    showLengthBehavior
                );

        this.lastShownToastInstance.show();
    }

    public void showLong(final String message) { this.show(message, Toast.LENGTH_LONG); }

    public void showShort(final String message) { this.show(message, Toast.LENGTH_SHORT); }
}
