/*
 * Shows a snackbar reporting how a reset-code request ended, and removes it after a time set by
 * the outcome. setupAutoInstantiationOnResetCodeRequestEnded runs at early init and hooks each new
 * PassCodeLockOverlay. Every RequestEnded result then creates a hint in that overlay's
 * snackbarDest panel, with the callback registered under the overlay as its scope. The constructor
 * picks the message and display time, shows the snackbar and starts a one-shot timer. When the
 * timer expires, or the snackbar becomes hidden on its own, the hint is destroyed.
 */
package com.misarel.lockscreen.core.passCode.overlay;

import android.widget.FrameLayout;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset;
import com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset.RequestResult;
import com.misarel.mx.android.delegateUtil.ManagedCountdownTimer;
import com.misarel.mx.android.uiUtil.activityless.ActivitylessSnackbar;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.time.TimeSpan;

import static com.misarel.lockscreen.core.LockScreenAppEnvOps.getStringRes;
import static com.misarel.lockscreen.core.passCode.PassCodePrefs.CurrentPwReset.TEMP_RESET_CODE_LIFETIME;
import static com.misarel.mx.android.ViewOps.findViewFrom;

final class ResetCodeRequestEndedFeedbackHint extends ScopeObject {
    private ResetCodeRequestEndedFeedbackHint(IScopeHolder parent, FrameLayout snackbarParentLayout, RequestResult requestResult) {
        super(parent);

        // The snackbar is created with this hint as its scope holder.
        final ActivitylessSnackbar cancelationSnackbar = ActivitylessSnackbar.newDefault(this, snackbarParentLayout);

        final TimeSpan displayTimeSpan;

        // Display times follow the outcome: 3.75 s for a failed email, 5 s for a still-valid code
        // and 2.5 s for a sent email. Any other result throws NotImplementedException.
        switch(requestResult){
            case FAILED_TO_DISPATCH_EMAIL:{
                displayTimeSpan = TimeSpan.newSeconds(3.75d);

                cancelationSnackbar.setMessage(getStringRes(R.string.failed_to_dispatch_recovery_email) + "\n\n" + getStringRes(R.string.please_try_again_later));
                break;
            }
            case PREV_DISPENSED_TEMP_CODE_STILL_VALID:{
                //A previously dispatched temporary reset code is still valid, so no new one was sent.
                displayTimeSpan = TimeSpan.newSeconds(5d);

                // The TIMESPAN_IN_MINUTES placeholder is replaced with the code lifetime in
                // minutes, matching the text shown in the request dialog.
                cancelationSnackbar.setMessage(
                    getStringRes(R.string.prev_reset_code_still_valid).replace("TIMESPAN_IN_MINUTES", java.lang.Long.toString(TEMP_RESET_CODE_LIFETIME.toLong(TimeUnit.MINUTES))) +
                    "\n\n" +
                    getStringRes(R.string.please_try_again_later)
                );
                break;
            }
            case SUCCESSFULLY_DISPATCHED_EMAIL:{
                displayTimeSpan = TimeSpan.newSeconds(2.5d);

                cancelationSnackbar.setMessage(getStringRes(R.string.recovery_email_sent));
                break;
            }
            default:
                throw new NotImplementedException(requestResult);
        }

        // A snackbar dismissed by other means still ends the hint, so the hint does not outlive
        // what it displays.
        cancelationSnackbar.BecameHidden.addCallback(new Action() {
            @Override
            public void invoke() {
                ResetCodeRequestEndedFeedbackHint.this.destroySafe();
            }
        });

        // Duration and interval are equal, so the timer has no intermediate step before it
        // expires. For example, a 2.5 s result uses 2500 ms for both.
        final ManagedCountdownTimer displayDelayTimer = new ManagedCountdownTimer(this, "Delay")
            .setDuration(displayTimeSpan.toLong(TimeUnit.MILLISECONDS))
            .setInterval(displayTimeSpan.toLong(TimeUnit.MILLISECONDS))
            .setOnExpiredCallback(new Action() {
                @Override
                public void invoke() {
                    destroySafe();
                    cancelationSnackbar.dismiss();
                }
            });

        cancelationSnackbar.show();
        displayDelayTimer.start();
    }

    @InvokeOnInit.Early
    private static void setupAutoInstantiationOnResetCodeRequestEnded(){
        PassCodeLockOverlay.Created.addCallback(new Action1<PassCodeLockOverlay>() {
            @Override
            public void invoke(final PassCodeLockOverlay promptInstance) {
                // Registered with promptInstance as its scope, so results are routed to the
                // overlay that was created here.
                CurrentPwReset.RequestEnded.addScopedCallback(promptInstance, new Action1<RequestResult>() {
                    @Override
                    public void invoke(RequestResult requestResult) {
                        // The snackbar parent is looked up inside the overlay's root panel each
                        // time a result arrives.
                        final FrameLayout snackbarParent = findViewFrom(promptInstance.LockScreen.getRootPanel(), R.id.snackbarDest);
                        new ResetCodeRequestEndedFeedbackHint(promptInstance, snackbarParent, requestResult);
                    }
                });
            }
        });
    }
}
