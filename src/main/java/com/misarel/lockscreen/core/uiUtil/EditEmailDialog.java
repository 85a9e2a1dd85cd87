/*
 * Shows a dialog that cannot be cancelled by the user and asks for a backup email address, then
 * runs a submit or cancel callback. A one-way state, INITIAL to ACTIVE to DISPOSED, controls the
 * calls: callbacks may be set only before show, show works only once, and cancel or dismiss
 * release every reference. show builds the dialog at once when the mailing service already caches
 * an address. Otherwise it shows a wait dialog, requests the address and builds the dialog only if
 * the request succeeds while this object is not yet disposed. Submit checks the entered text and
 * keeps the dialog open when it is invalid.
 */
package com.misarel.lockscreen.core.uiUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.configs.EmailValidator;
import com.misarel.lockscreen.core.configs.IUserMailingService;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;

public final class EditEmailDialog
{
    //region Nested types
    private enum State
    {
        INITIAL,
        ACTIVE,
        DISPOSED,
    }
    //endregion

    private AlertDialog instance;
    /**
     * Set to null on dispose, so nothing that needs a context may run after cancel or dismiss.
     */
    private Context context;

    /**
     * Created on the first invalid submit and reused after that, so repeated bad submits show the
     * same toast again rather than creating new ones.
     */
    private Toast invalidEmailProposalToast;

    private State state;
    @Nullable private Action1<String> onSubmitCallback;
    @Nullable private Action onCancelCallback;

    public EditEmailDialog(Context context)
    {
        this.context = context;
        this.state = State.INITIAL;
    }

    private void dispose()
    {
        // A second dispose does nothing.
        if (state == State.DISPOSED) return;

        state = State.DISPOSED;

        context = null;
        instance = null;

        onSubmitCallback = null;
        onCancelCallback = null;

        invalidEmailProposalToast = null;
    }

    private void onHideInvalidEmailProposalToast()
    {
        if (null != invalidEmailProposalToast) invalidEmailProposalToast.cancel();
    }

    private void onUserProfileAvailable()
    {
        // The field starts empty; nothing in this class fills it in.
        final EditText alteredEmailTextField = new EditText(context);

        alteredEmailTextField
                .setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );

        // With setCancelable(false), back presses and taps outside do not close the dialog; only
        // its buttons do.
        instance = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("Enter Backup Email Address")
                .setView(alteredEmailTextField)
                .setCancelable(false)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The callback is read before dismiss, because dispose sets the field to
                        // null.
                        Action callback = onCancelCallback;

                        dismiss();

                        if (callback != null) callback.invoke();
                    }
                })
                .setPositiveButton("SUBMIT", null /* set within {@code setOnShowListener()} */)
                .create();

        //region Set submit listener
        instance.setOnShowListener(new DialogInterface.OnShowListener()
        {
            //region Override default close behaviour
            @Override
            public void onShow(DialogInterface dialog)
            {
                // AlertDialog closes itself after its own button handling. Replacing the positive
                // button's View listener once the dialog is shown lets an invalid entry keep the
                // dialog open.
                instance.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String enteredEmail = alteredEmailTextField.getText().toString();

                                // On invalid input the method returns early, so the dialog and the
                                // state both stay ACTIVE.
                                if (!EmailValidator.isValidEmail(enteredEmail)) // deny invalid email proposals
                                {
                                    showInvalidEmailProposalToast(); // display warning to the user

                                    return;
                                }

                                // As with cancel, the callback is captured before dismiss clears
                                // it.
                                Action1<String> callback = onSubmitCallback;

                                // Hides a warning still on screen from an earlier bad attempt
                                // before closing.
                                onHideInvalidEmailProposalToast();

                                dismiss();

                                if (callback != null) callback.invoke(enteredEmail);
                            }
                        });
            }
            //endregion
        });
        //endregion

        instance.show();
    }

    private void showInvalidEmailProposalToast()
    {
        if (null == invalidEmailProposalToast) invalidEmailProposalToast = Toast.makeText(context,
                "Invalid email proposal!",
                Toast.LENGTH_SHORT);

        invalidEmailProposalToast.show();
    }

    //region Behaviour definitions
    public void cancel()
    {
        // Outside ACTIVE this only logs; the dialog is still cancelled and dispose still runs, so
        // a second call is harmless.
        if (state != State.ACTIVE) Logger.DIRECT.w(EditEmailDialog.class, "state != State.ACTIVE");

        // instance is still null while the address request is pending; in that case cancel only
        // disposes, and the later success callback sees DISPOSED.
        if (null != instance) instance.cancel();

        dispose();
    }

    public void dismiss()
    {
        if (state != State.ACTIVE) Logger.DIRECT.w(EditEmailDialog.class, "state != State.ACTIVE");

        if (null != instance) instance.dismiss();

        dispose();
    }
    //endregion

    public void setOnCancelCallback(Action callback)
    {
        // Throws once show has run, so callbacks must be set first.
        if (state != State.INITIAL) throw new InvalidOperationException("state != State.INITIAL");

        this.onCancelCallback = callback;
    }

    public void setOnSubmitCallback(Action1<String> callback)
    {
        if (state != State.INITIAL) throw new InvalidOperationException("state != State.INITIAL");

        this.onSubmitCallback = callback;
    }

    public void show()
    {
        // A second show, or a show after dispose, is logged and ignored.
        if (state != State.INITIAL)
        {
            Logger.DIRECT.w(EditEmailDialog.class, "state != State.INITIAL");

            return;
        }

        // State becomes ACTIVE before the asynchronous request, so cancel or dismiss during the
        // wait take the normal path without a warning.
        state = State.ACTIVE;

        IUserMailingService userMailingService = LockScreenAppEnv.getLockScreenAppConfig().userMailingService;

        if (userMailingService.hasCachedUserEmailAddress())
        {
            onUserProfileAvailable();
        } else
        {
            // The wait dialog is closed from onEnded, not from the success or failure branch.
            final DialogInterface pleaseWaitDialog = PleaseWaitDialog.showNewInstance(context);

            userMailingService.requestUserEmailAddress(new IUserMailingService.UserEmailAddressRequestCallbacks()
            {
                @Override
                public void onEnded()
                {
                    pleaseWaitDialog.dismiss();
                }

                @Override
                public void onFailed()
                {
                    // On failure a toast is shown, the state stays ACTIVE and no edit dialog is
                    // built.
                    SomethingWentWrongToast.showIncPleaseTryAgainLater(context, 1);
                }

                @Override
                public void onSuccessful(String userEmailAddress)
                {
                    // Skips building the dialog if cancel or dismiss ran while the request was in
                    // flight.
                    if (state == State.DISPOSED) return;

                    onUserProfileAvailable();
                }
            });
        }
    }
}
