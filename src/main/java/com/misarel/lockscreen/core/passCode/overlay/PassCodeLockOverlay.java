/*
 * Creates one prompt component per lock screen overlay whose config has pass code protection,
 * reacting to the overlay's Created event. When the pass code prompt starts, it adds an input
 * interface for the current lock type to the root panel. Each completed draft is validated and
 * then checked on the UI handler. A match broadcasts PassCodeAuthorization. Authorization, reset
 * or destruction removes and disposes the interface.
 */
package com.misarel.lockscreen.core.passCode.overlay;

import android.view.ViewGroup;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.instance.LockScreenComponentEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.passCode.AbstractPassCodeInputInterface;
import com.misarel.lockscreen.core.passCode.AbstractPassCodeInputInterface.OutputFeedback;
import com.misarel.lockscreen.core.passCode.HashedPassCode;
import com.misarel.lockscreen.core.passCode.PassCodeInputContext;
import com.misarel.lockscreen.core.passCode.PassCodePrefs;
import com.misarel.lockscreen.core.passCode.PlaintextPassCode;
import com.misarel.lockscreen.core.passCode.PlaintextPassCodeDraft;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.interfaces.IActionEvent1;

/**
 * The pass code prompt of a lock screen protected by a pass code: shown when the exit reaches the
 * pass code stage, it authorizes the exit once the stored pass code (or an unexpired reset code)
 * is entered.
 */
public final class PassCodeLockOverlay extends LockScreenComponentEntity {

    /**
     * The event fires at the end of the constructor, after LockScreen is assigned and the base
     * constructor has attached the component.
     */
    private static final ActionEvent1<PassCodeLockOverlay> onCreated = new ActionEvent1<PassCodeLockOverlay>().setStaticNamespace(PassCodeLockOverlay.class).setDisplayName("Created");
    public static final IActionEvent1<PassCodeLockOverlay> Created = onCreated;

    public final LockScreenOverlay LockScreen;

    private AbstractPassCodeInputInterface inputInterface;

    private PassCodeLockOverlay(LockScreenOverlay lockScreen) {
        super(lockScreen);

        LockScreen = lockScreen;

        onCreated.invoke(this);
    }

    @InvokeOnInit.Early
    private static void onInit() {
        // Only overlays created after this callback is added get a prompt component.
        LockScreenOverlay.Created.addCallback((Action1<LockScreenOverlay>) lockScreen -> {
            if (lockScreen.getConfig().hasPassCodeProtection()) {
                new PassCodeLockOverlay(lockScreen);
            }
        });
    }

    /**
     * Checks the code against the stored pass code and the reset code; a match authorizes the
     * exit, anything else is reported as incorrect.
     */
    void submitPassCode(PlaintextPassCode passCode) {
        // Submissions are posted, so the interface may already have been removed by authorization,
        // reset or destruction when this runs; this check drops such late submissions.
        if (inputInterface == null) {
            return;
        }

        // The reset code is null when none is stored, and the stored pass code is tried first.
        final HashedPassCode tempResetCode = PassCodePrefs.CurrentPwReset.TempPassCode.get();
        final boolean isCorrect = PassCodePrefs.CurrentPw.get().matches(passCode) || (tempResetCode != null && tempResetCode.matches(passCode));

        if (!isCorrect) {
            inputInterface.onFeedbackAboutDraft(OutputFeedback.CONFIRMATION_ENTRY_INCORRECT);
            return;
        }

        inputInterface.onFeedbackAboutDraft(OutputFeedback.CONFIRMATION_ENTRY_VALID);
        // Input is turned off before the broadcast, so no further draft is submitted after a
        // correct one.
        inputInterface.setInputHandlingEnabled(false);
        LockScreen.broadcastSignal(new LockScreenSignal.PassCodeAuthorization());
    }

    private void onDraftUpdated(PlaintextPassCodeDraft draft) {
        // Invalid drafts are rejected without any hashing.
        if (!PassCodePrefs.isValidForSubmission(draft)) {
            inputInterface.onFeedbackAboutDraft(OutputFeedback.ENTRY_INVALID);
            return;
        }

        // The lock type is taken from the input interface, which was created for the currently
        // employed lock type.
        final PlaintextPassCode passCode = new PlaintextPassCode(inputInterface.AssociatedLockType, draft.StringValue, draft.PerceivedLength);

        // Checked on the next loop iteration, so the entered pattern is drawn before the hash check.
        LockScreenAppEnv.get().UiHandler.postScoped(this, new PassCodeSubmitAction(this, passCode).toRunnable());
    }

    private void removeInputInterface() {
        if (inputInterface == null) {
            return;
        }

        ((ViewGroup) inputInterface.LayoutRootView.getParent()).removeView(inputInterface.LayoutRootView);
        inputInterface.dispose();
        inputInterface = null;
    }

    @Override
    public void onLockScreenPassCodePromptStart(LockScreenExitScope exitScope) {
        // With no pass code stored there is nothing to ask for.
        if (!PassCodePrefs.isFeatureActive()) {
            // With no pass code stored, the exit is authorized at once and no input is shown.
            LockScreen.broadcastSignal(new LockScreenSignal.PassCodeAuthorization());
            return;
        }

        // If the prompt starts again while an interface is showing, the old one is replaced rather
        // than stacked.
        removeInputInterface();

        inputInterface = PassCodePrefs.getCurrentlyEmployedLockTypeImpl().newInputInterfaceFor(PassCodeInputContext.CONFIRMATION_LOCK_SCREEN);
        inputInterface.DraftUpdated.addCallback(this::onDraftUpdated);

        LockScreen.getRootPanel().addView(inputInterface.LayoutRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLockScreenPassCodeAuthorized(LockScreenExitScope exitScope) {
        removeInputInterface();
    }

    @Override
    public void onLockScreenReset(boolean animate) {
        removeInputInterface();
    }

    @Override
    protected void onDestroyStarting() {
        // The base call detaches the component from its lock screen first, and the input view is
        // removed after that.
        super.onDestroyStarting();

        removeInputInterface();
    }
}
