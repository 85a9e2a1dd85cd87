/*
 * Shows a status widget on each lock-screen overlay where fingerprint unlock is enabled and
 * triggered unlock is allowed, reporting whether fingerprint unlock is still preparing or ready.
 * The state comes from whether the background activity instance is active. While it is inactive
 * the widget shows a tinted spinner and a preparing message, and once it is active it shows a
 * tinted tick image and a ready message. A scoped listener on that activity flag re-applies the
 * state on every change, and disposal hides the widget and drops its view references.
 */
package com.misarel.lockscreen.core.passCode.fingerprint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.lockscreen.core.processPersistence.LockScreenBackgroundActivity;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;

final class FingerprintAutoUnlockHandlerStateWidget extends ScopeObject
{
    private View widgetRoot;

    private TextView stateTextView;
    private ProgressBar initInProgressIndicator;
    private ImageView initCompletedIndicator;

    /**
     * Tint colours are resolved once at class load and used for both the text and the indicators.
     */
    private static final int INIT_IN_PROGRESS_TINT = LockScreenAppEnvOps.getColorRes(R.color.pass_code_authentication_pending_tint);
    private static final int INIT_COMPLETED_TINT = LockScreenAppEnvOps.getColorRes(R.color.pass_code_authentication_successful_tint);
    @SuppressWarnings("unused")
    private static final int INIT_FAILED_TINT = LockScreenAppEnvOps.getColorRes(R.color.pass_code_authentication_failed_tint);

    private enum InitState
    {
        IN_PROGRESS,
        COMPLETED
    }

    /**
     * IN_PROGRESS while the background activity is not active, COMPLETED once it is.
     */
    private InitState evaluateCurrentInitState()
    {
        if (!LockScreenBackgroundActivity.IsInstanceActive.get())
        {
            return InitState.IN_PROGRESS;
        }

        return InitState.COMPLETED;
    }

    private void onInitCompleted()
    {
        stateTextView.setText("Fingerprint unlock ready");
        stateTextView.setTextColor(INIT_COMPLETED_TINT);

        // INVISIBLE rather than GONE keeps each indicator's layout space, so swapping them does
        // not shift the surrounding views.
        initInProgressIndicator.setVisibility(View.INVISIBLE);
        initCompletedIndicator.setVisibility(View.VISIBLE);
    }

    private void onInitInProgress()
    {
        stateTextView.setText("Preparing fingerprint unlock");
        stateTextView.setTextColor(INIT_IN_PROGRESS_TINT);

        initInProgressIndicator.setVisibility(View.VISIBLE);
        initCompletedIndicator.setVisibility(View.INVISIBLE);
    }

    private void conformToCurrentInitState()
    {
        // Returns early once disposal has begun, because onDestroyStarting clears the view fields
        // this path writes to.
        if (this.hasDisposalStarted()) { return; }

        switch (evaluateCurrentInitState())
        {
            case IN_PROGRESS:
            {
                onInitInProgress();
                break;
            }
            case COMPLETED:
            {
                onInitCompleted();
                break;
            }
            default:
            {
                throw new NotImplementedException();
            }
        }
    }

    /**
     * Both checks below must pass; otherwise no widget is built and its view keeps whatever
     * visibility the layout gives it.
     */
    @InvokeOnInit.Late
    private static void static_onInit()
    {
        LockScreenOverlay.Created.addCallback(new Action1<LockScreenOverlay>()
        {
            @Override
            public void invoke(final LockScreenOverlay lockScreen)
            {
                if (FingerprintOps.evaluateEmployedMode() == FingerprintUnlockMode.DISABLED)
                {
                    return;
                }

                if (!lockScreen.PresenceHost.PresenceContext.isTriggeredUnlockAllowed())
                {
                    return;
                }

                new FingerprintAutoUnlockHandlerStateWidget(lockScreen);
            }
        });
    }

    /**
     * Hides the widget and nulls its views; the hasDisposalStarted check in
     * conformToCurrentInitState stops a late activity-state change from touching these nulls.
     */
    @Override
    protected void onDestroyStarting()
    {
        widgetRoot.setVisibility(View.GONE);
        widgetRoot = null;

        stateTextView = null;
        initInProgressIndicator = null;
        initCompletedIndicator = null;
    }

    private FingerprintAutoUnlockHandlerStateWidget(final LockScreenOverlay overlay)
    {
        setParent(overlay);

        // The widget view is looked up in the overlay's root panel and made visible only when a
        // widget instance is built.
        widgetRoot = ViewOps.findViewFrom(overlay.getRootPanel(), R.id.fingerprintAutoUnlockHandlerStateWidget);
        widgetRoot.setVisibility(View.VISIBLE);

        stateTextView = (TextView) ViewOps.findViewFrom(widgetRoot, R.id.stateText);

        initInProgressIndicator = (ProgressBar) ViewOps.findViewFrom(widgetRoot, R.id.initInProgressIndicator);
        // The indeterminate tint setters exist only from API 21, so older devices keep the default
        // spinner colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            initInProgressIndicator.setIndeterminateTintList(ColorStateList.valueOf(INIT_IN_PROGRESS_TINT));
            initInProgressIndicator.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
        }

        initCompletedIndicator = (ImageView) ViewOps.findViewFrom(widgetRoot, R.id.initCompletedIndicator);
        initCompletedIndicator.setColorFilter(INIT_COMPLETED_TINT, PorterDuff.Mode.SRC_ATOP);

        // The callback is scoped to this widget and reacts to changes only, so the current state
        // is also applied once directly below.
        LockScreenBackgroundActivity.IsInstanceActive.getOnChangedEvent().addScopedCallback(this, new Action1<Boolean>()
        {
            @Override
            public void invoke(final Boolean value)
            {
                conformToCurrentInitState();
            }
        });

        conformToCurrentInitState();
    }
}
