/*
 * Builds and shows, inside a lock screen's root panel, a dialog asking whether to request a reset
 * code. showNewOn inflates the themed layout, fills the code lifetime into the body text and wires
 * the cancel and confirm buttons. Confirming dismisses the dialog, then asks CurrentPwReset for a
 * new request. If a previous temporary code is still valid, that failure is reported through
 * RequestEnded like any other ending; a missing pass code is rethrown. The dialog destroys itself
 * whenever it becomes hidden.
 */
package com.misarel.lockscreen.core.passCode.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset;
import com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset.RequestFailureException;
import com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset.RequestResult;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessDialogWrapper;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.NotImplementedException;

import static com.misarel.lockscreen.core.LockScreenAppEnv.getLockScreenAppConfig;
import static com.misarel.lockscreen.core.LockScreenAppEnvOps.inflateLayoutWithTheme;
import static com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset.RequestEnded;
import static com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset.TEMP_RESET_CODE_LIFETIME;
import static com.misarel.mx.android.TextViewOps.replaceInTextOf;
import static com.misarel.mx.android.ViewOps.findViewFrom;

final class ResetCodeRequestDialog {
    /**
     * Holds only a static entry point, so it is never instantiated.
     */
    private ResetCodeRequestDialog(){
    }

    public static void showNewOn(final LockScreenOverlay lockScreen){
        ViewGroup dialogView = inflateLayoutWithTheme(R.layout.lock_screen_reset_code_request_dialog, getLockScreenAppConfig().commonAppThemeResId);
        FrameLayout dialogDest = findViewFrom(lockScreen.getRootPanel(), R.id.resetCodeRequestDialogDest);

        final ActivitylessDialogWrapper dialog = new ActivitylessDialogWrapper(lockScreen, dialogDest, dialogView);

        final TextView bodyTextView = findViewFrom(dialogView, R.id.bodyTextView);

        // The TIMESPAN_IN_MINUTES placeholder in the body is replaced with the reset-code lifetime
        // in minutes, written as a decimal number.
        replaceInTextOf(bodyTextView, "TIMESPAN_IN_MINUTES", java.lang.Long.toString(TEMP_RESET_CODE_LIFETIME.toLong(TimeUnit.MINUTES)));

        findViewFrom(dialogView, R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        findViewFrom(dialogView, R.id.confirmationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request runs, so it is already closing if the
                // request throws.
                dialog.dismiss();

                try{
                    CurrentPwReset.delegateNewRequest();
                }catch(RequestFailureException e){
                    // NO_PASS_CODE_SET is rethrown unchecked. Any reason other than the two
                    // handled here throws NotImplementedException.
                    switch(e.Reason){
                        case NO_PASS_CODE_SET:{
                            throw new RuntimeException(e);
                        }
                        case PREV_DISPENSED_TEMP_CODE_STILL_VALID:{
                            // Raises RequestEnded with this result, so its listeners can report it
                            // to the user.
                            RequestEnded.invoke(RequestResult.PREV_DISPENSED_TEMP_CODE_STILL_VALID);
                            break;
                        }
                        default:
                            throw new NotImplementedException(e.Reason);
                    }
                }
            }
        });

        // Both cancel and dismiss end up here, so the wrapper is destroyed whichever button closed
        // it.
        dialog.BecameHidden.addCallback(new Action() {
            @Override
            public void invoke() {
                dialog.destroySafe();
            }
        });

        dialog.show();
    }
}
