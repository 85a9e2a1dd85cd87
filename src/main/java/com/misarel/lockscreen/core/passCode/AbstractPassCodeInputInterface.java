/*
 * Base for the pass code input view of one lock type. The constructor inflates the subclass's
 * layout with the theme of the given input context. The subclass reports each completed entry
 * through updateDraft, which stores it and raises DraftUpdated. The owner replies through
 * onFeedbackAboutDraft, setFeedbackText and setInputHandlingEnabled. clearDraftAndReset and
 * dispose are final wrappers around the onReset and onDisposed hooks.
 */
package com.misarel.lockscreen.core.passCode;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.interfaces.IDisposable;

/**
 * Input view of one lock type: it holds the draft the user entered and shows the feedback its
 * owner gives about it.
 */
public abstract class AbstractPassCodeInputInterface implements IDisposable {

    public enum OutputFeedback {
        ENTRY_INVALID,
        SETUP_ENTRY_MISMATCH,
        CONFIRMATION_ENTRY_INCORRECT,
        SETUP_ENTRY_PROPOSAL_VALID,
        SETUP_ENTRY_CONFIRMATION_VALID,
        CONFIRMATION_ENTRY_VALID,
    }

    public final LockType AssociatedLockType;

    public final View LayoutRootView;

    private final ActionEvent1<PlaintextPassCodeDraft> onDraftUpdated = new ActionEvent1<PlaintextPassCodeDraft>().setDisplayName("DraftUpdated");

    /**
     * Invoked with each draft the user completes.
     */
    public final IActionEvent1<PlaintextPassCodeDraft> DraftUpdated = onDraftUpdated;

    /**
     * The draft starts as the shared empty draft and returns to it on clearDraftAndReset.
     */
    private PlaintextPassCodeDraft currentDraft = PlaintextPassCodeDraft.DEFAULT_EMPTY;

    private boolean isDisposed;

    protected AbstractPassCodeInputInterface(LockType lockType, PassCodeInputContext inputCtx) {
        AssociatedLockType = lockType;
        // getLayoutResId is abstract and is called from this base constructor, before the
        // subclass's own fields are initialized, so it must not depend on subclass state.
        LayoutRootView = LockScreenAppEnvOps.inflateLayoutWithTheme(getLayoutResId(), inputCtx.ThemeResId);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void internal_setFeedbackText(String text);

    protected abstract void internal_setInputHandlingEnabled(boolean allowInput);

    protected abstract void onDisposed();

    protected abstract void onReset();

    @CallSuper
    public void onFeedbackAboutDraft(OutputFeedback feedback) {
    }

    public final PlaintextPassCodeDraft getCurrentDraft() {
        return currentDraft;
    }

    public final void setFeedbackText(String text) {
        internal_setFeedbackText(text);
    }

    public final void setInputHandlingEnabled(boolean allowInput) {
        internal_setInputHandlingEnabled(allowInput);
    }

    protected final void updateDraft(PlaintextPassCodeDraft draft) {
        // The field is set before the event fires, so a listener that calls getCurrentDraft sees
        // the new draft.
        currentDraft = draft;
        onDraftUpdated.invoke(draft);
    }

    public final void clearDraftAndReset() {
        // The draft is emptied before onReset, so the hook sees the empty draft, and DraftUpdated
        // is not raised for the reset.
        currentDraft = PlaintextPassCodeDraft.DEFAULT_EMPTY;
        onReset();
    }

    public final boolean isDisposed() {
        return isDisposed;
    }

    @Override
    public final void dispose() {
        // This guard makes onDisposed run at most once, however often dispose is called.
        if (isDisposed) {
            return;
        }

        isDisposed = true;
        onDisposed();
    }
}
