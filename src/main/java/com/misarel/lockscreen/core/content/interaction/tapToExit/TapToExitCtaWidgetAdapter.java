/*
 * Base for ad-layout components that let a CTA widget confirm a tap-to-exit. When tap-to-exit
 * starts, it hides the optional blocking view, registers the CTA pane as a valid touch recipient
 * and gives subclasses an Action through onSetupTapToExitScenario. Invoking that Action reaches
 * onCtaActionInvoked, which by default unassigns the scenario's ActionRef and broadcasts
 * TapToExitInputConfirmation. When the scenario ends, the pane is unregistered and subclasses are
 * notified. setCtaViewLayout must run before a scenario starts, or both hooks throw.
 */
package com.misarel.lockscreen.core.content.interaction.tapToExit;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntityComponent;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.LockScreenSignal;
import com.misarel.lockscreen.core.instance.LockScreenUiStage;
import com.misarel.mx.java.elements.extension.ActionRef;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.InvalidScenarioException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IReturnsSelf;

public abstract class TapToExitCtaWidgetAdapter<
        TAd extends IAdBase,
        TCtaPane extends View,
        TSelf extends TapToExitCtaWidgetAdapter> extends AdLayoutEntityComponent<AdLayoutEntity<TAd, ?>, TAd> implements IReturnsSelf<TSelf> {

    @Nullable
    private Rect ctaViewTapArea;

    private TCtaPane ctaViewLayout;
    /**
     * Throws InvalidScenarioException rather than returning null, so the start and end hooks fail
     * when no pane was set.
     */
    protected final TCtaPane getCtaViewLayout() {
        if(ctaViewLayout == null) {
            throw new InvalidScenarioException("ctaViewLayout == null");
        }
        return ctaViewLayout;
    }

    @Nullable
    private View ctaTouchBlockingView;

    /**
     * Unassigning first means the invoker handed out for this scenario finds nothing assigned if
     * it is called again.
     */
    private void confirmTapToExitInput(final ActionRef actionRef) {
        actionRef.unassign();
        getParentAdLayoutEntity().getAdLayoutEnv().getLockScreen()
                .broadcastSignal(new LockScreenSignal.TapToExitInputConfirmation());
    }

    @Override
    @CallSuper
    public void onLockScreenTapToExitStart(LockScreenExitScope exitScope) {
        // The blocking view is optional and is skipped when unset.
        if(ctaTouchBlockingView != null) {
            ctaTouchBlockingView.setVisibility(View.GONE);
            ctaTouchBlockingView.setEnabled(false);
        }

        getParentAdLayoutEntity().registerValidTouchRecipient(getCtaViewLayout());

        // A fresh reference for each scenario; the CtaAdapterAction is stored in the same
        // ActionRef it carries, so the handler can unassign exactly this scenario's link.
        final ActionRef actionRef = new ActionRef();
        actionRef.assign(new CtaAdapterAction(this, actionRef));

        // Unchecked cast of the featured ad to this adapter's ad type.
        onSetupTapToExitScenario(
                (TAd) exitScope.getFeaturedAd(),
                exitScope,
                new ActionRefInvoker(actionRef)
        );
    }

    @Override
    @CallSuper
    public void onLockScreenTapToExitEnd(boolean wasCancelled) {
        // Unregisters the same pane that was registered at start.
        getParentAdLayoutEntity().unregisterValidTouchRecipient(getCtaViewLayout());
        onTapToExitScenarioTerminated();
    }

    // Virtual
    //

    public void onCtaActionInvoked(ActionRef actionRef) {
        confirmTapToExitInput(actionRef);
    }

    /** Called upon assignment of 'ctaViewLayout'. */
    protected void onCtaViewLayoutAssigned() {}

    protected void onSetupTapToExitScenario(
            TAd featuredAd,
            LockScreenExitScope exitScope,
            Action onSuccessfulExitDetected) {}

    /** Called when a tap-to-exit scenario ends. */
    protected void onTapToExitScenarioTerminated() {}

    // Methods
    //

    /** @param ctaTouchBlockingView
     *      Optional; can be left unassigned.
     *      Hidden and disabled once a tap-to-exit scenario starts. */
    public final TSelf setCtaTouchBlockingView(View ctaTouchBlockingView) {
        // Rejects null and may be set only once.
        if(ctaTouchBlockingView == null) {
            throw new NullArgumentException("arg");
        }
        if(this.ctaTouchBlockingView != null) {
            throw new InvalidOperationException("'ctaTouchBlockingView' had already been assigned.");
        }
        this.ctaTouchBlockingView = ctaTouchBlockingView;

        // Initial visibility follows the current stage: hidden while the tap-to-exit prompt
        // stage is active.
        ctaTouchBlockingView.setVisibility(
                getParentAdLayoutEntity().getAdLayoutEnv().getLockScreen()
                        .isCurrentUiStage(LockScreenUiStage.TAP_TO_EXIT_PROMPT) ? View.GONE : View.VISIBLE
        );

        return self();
    }

    /** Throws if 'ctaViewLayout' had already been assigned. */
    public final <T extends TCtaPane> TSelf setCtaViewLayout(T ctaViewLayout) {
        if(ctaViewLayout == null) {
            throw new NullArgumentException("arg");
        }
        if(this.ctaViewLayout != null) {
            throw new InvalidOperationException("'ctaViewLayout' had already been assigned.");
        }
        this.ctaViewLayout = ctaViewLayout;

        // Runs after the field is set, so overrides can call getCtaViewLayout.
        onCtaViewLayoutAssigned();

        return self();
    }

    public final TSelf setCtaViewTapArea(Rect ctaViewTapArea) {
        // Unlike the other setters, this one accepts null and can be reassigned.
        this.ctaViewTapArea = ctaViewTapArea;
        return self();
    }
}
