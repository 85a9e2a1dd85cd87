/*
 * Adapts an Android Dialog or appcompat AlertDialog to IShowableDialog by wrapping it in an
 * anonymous subclass whose show forwards to the dialog. createFrom replaces the dialog's show,
 * cancel and dismiss listeners with ones that raise the wrapper's onShown, onCanceled and
 * onDismissed events. It also registers a callback on the wrapper's destroyed event that clears
 * those three listeners again. dismiss and cancel forward to the wrapped DialogInterface, so
 * Android then calls those listeners and the events are raised.
 */
package com.misarel.mx.android.uiUtil.dialogs.standardAndroid;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.misarel.mx.android.uiUtil.dialogs.IDialog;
import com.misarel.mx.android.uiUtil.dialogs.IShowableDialog;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.ActionDefaults;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.mx.java.refManagement.ScopeObject;

/** @see #createFrom(AlertDialog, DialogListenerAssignmentMode)  */
abstract class AndroidDialogWrapper extends ScopeObject implements IShowableDialog
{
    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //
    //    Static Members
    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //

    public enum DialogListenerAssignmentMode
    {
        /** Existing (if any) listeners will be OVERRIDDEN. Even original listeners which were specified during creation. */
        OVERRIDE_EXISTING
    }

    /** @see #createFrom(AlertDialog,DialogListenerAssignmentMode)  */
    public static IDialog createFrom(final Dialog subject, final DialogListenerAssignmentMode listenerAssignmentMode)
    {
        // Rejects a null subject before any listener is attached to it.
        if (subject == null)
            throw new NullArgumentException("subject");

        // The anonymous subclass supplies show, which DialogInterface lacks; it captures the same
        // subject that the constructor stores as wrappedInstance.
        final AndroidDialogWrapper newWrapperInstance = new AndroidDialogWrapper(subject) {
            @Override
            public void show() {
                subject.show();
            }
        };

        // A null mode makes this enum switch throw NullPointerException.
        switch (listenerAssignmentMode)
        {
            case OVERRIDE_EXISTING:
                // Each setter replaces whatever listener the dialog had, which is what
                // OVERRIDE_EXISTING promises.
                subject.setOnShowListener(
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Passes the wrapper instead of Android's DialogInterface, so
                                // subscribers receive an IDialog.
                                newWrapperInstance.onShown.invoke(newWrapperInstance);
                            }
                        });
                // Android's cancel also dismisses the dialog, so onCanceled is followed by
                // onDismissed.
                subject.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                newWrapperInstance.onCanceled.invoke();
                            }
                        });
                subject.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                newWrapperInstance.onDismissed.invoke();
                            }
                        });

                // Cleanup on wrapper destruction
                newWrapperInstance.getOnDestroyedEvent().addCallback(new Action() {
                    @Override
                    public void invoke() {
                        // Clearing the listeners on destruction stops the dialog from raising
                        // events on a destroyed wrapper and drops its listener references to it.
                        subject.setOnShowListener(null);
                        subject.setOnCancelListener(null);
                        subject.setOnDismissListener(null);
                    }

                    @Override
                    public Runnable toRunnable() {
                        // Action requires toRunnable; this one defers to the shared default.
                        return ActionDefaults.toRunnable(this);
                    }
                });

                // Returning inside the case keeps control from falling through to default.
                return newWrapperInstance;

            // Any mode without a case throws, with the mode carried in the exception.
            default: throw new NotImplementedException(listenerAssignmentMode);
        }
    }

    /**
     * Mirrors the Dialog overload step for step; Java picks this one when the argument's static
     * type is the appcompat AlertDialog, a Dialog subclass.
     */
    @Nullable
    public static final IDialog createFrom(final AlertDialog subject, final DialogListenerAssignmentMode listenerAssignmentMode)
    {
        if (subject == null)
            throw new NullArgumentException("subject");

        // Same shape as the Dialog overload: show forwards to the captured subject.
        final AndroidDialogWrapper newWrapperInstance = new AndroidDialogWrapper(subject) {
            @Override
            public void show() {
                subject.show();
            }
        };

        switch (listenerAssignmentMode)
        {
            case OVERRIDE_EXISTING:
                subject.setOnShowListener(
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // Same forwarding as the Dialog overload, reporting the wrapper to
                                // subscribers.
                                newWrapperInstance.onShown.invoke(newWrapperInstance);
                            }
                        });
                subject.setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                newWrapperInstance.onCanceled.invoke();
                            }
                        });
                subject.setOnDismissListener(
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                newWrapperInstance.onDismissed.invoke();
                            }
                        });

                // Cleanup on wrapper destruction
                newWrapperInstance.getOnDestroyedEvent().addCallback(new Action() {
                    @Override
                    public void invoke() {
                        subject.setOnShowListener(null);
                        subject.setOnCancelListener(null);
                        subject.setOnDismissListener(null);
                    }

                    @Override
                    public Runnable toRunnable() {
                        return ActionDefaults.toRunnable(this);
                    }
                });

                return newWrapperInstance;

            default: throw new NotImplementedException(listenerAssignmentMode);
        }
    }

    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //
    //    Members
    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //

    private final DialogInterface wrappedInstance;

    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //
    //    Events (IDialog)
    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //

    private final ActionEvent onCanceled, onDismissed;
    /**
     * onShown carries the dialog as its argument; onCanceled and onDismissed carry none.
     */
    private final ActionEvent1<IDialog > onShown;

    /**
     * Each getter returns the same event object on every call, typed as the interfaces IDialog
     * declares.
     */
    @Override
    public IActionEvent             getOnDismissedEvent()   { return onDismissed; }
    @Override
    public IActionEvent             getOnCanceledEvent()    { return onCanceled; }
    @Override
    public IActionEvent1<IDialog>  getOnShownEvent()       { return onShown; }

    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //
    //--    Lifecycle                                                             --//
    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //

    private AndroidDialogWrapper(final DialogInterface wrappedInstance)
    {
        // The constructor is private, so the only wrappers that can exist are the anonymous
        // subclasses built in createFrom.
        if (wrappedInstance == null)
            throw new NullArgumentException("wrappedInstance");

        this.wrappedInstance = wrappedInstance;

        // Each wrapper gets its own events. If the same dialog is wrapped twice, the later
        // createFrom replaces the listeners, so only the later wrapper's events fire.
        onShown         = new ActionEvent1<IDialog>().setParent(this).setDisplayName("onShown");
        onCanceled      = new ActionEvent().setParent(this).setDisplayName("onCanceled");
        onDismissed     = new ActionEvent().setParent(this).setDisplayName("onDismissed");

    }

    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //
    //--    Servant Methods                                                       --//
    // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- // -- //

    @Override
    public void dismiss() { wrappedInstance.dismiss(); }
    /**
     * Forwards to Android; with the listeners from createFrom attached, this raises onCanceled and
     * then onDismissed.
     */
    @Override
    public void cancel() { wrappedInstance.cancel(); }
}
