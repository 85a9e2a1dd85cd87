/*
 * Connects a PatternView and an info TextView to the shared pass-code input flow. Every gesture
 * event from the view is forwarded only while this interface is not disposed. Cells are converted
 * into the '&'-joined plaintext draft, and a finished pattern goes to updateDraft. The base class
 * then answers through onFeedbackAboutDraft, which shows the pattern as wrong or correct. Wrong
 * patterns get a one-shot timer that clears the draft, and that timer is cancelled when a new
 * gesture starts, when the pattern is cleared, on correct feedback and on disposal.
 */
package com.misarel.lockscreen.core.passCode.pattern;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenHapticFeedbackOps;
import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.passCode.AbstractPassCodeInputInterface;
import com.misarel.lockscreen.core.passCode.LockType;
import com.misarel.lockscreen.core.passCode.LockTypeImplementation;
import com.misarel.lockscreen.core.passCode.PassCodeInputContext;
import com.misarel.lockscreen.core.passCode.PlaintextPassCodeDraft;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.interfaces.IDisposable;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.patternlock.PatternView;

final class PatternCodeInputInterface extends AbstractPassCodeInputInterface implements IDisposable {

    /**
     * Integer arithmetic: 5 × 1000 / 6 is 833 ms before a wrong pattern is wiped.
     */
    private static final long INCORRECT_OR_INVALID_PATTERN_AUTO_CLEAR_DELAY_MS = 5 * 1000 / 6;

    private final PatternView patternView;
    private final TextView infoTextView;

    /**
     * Null until the first wrong feedback. It holds at most one pending clear, because each
     * reschedule cancels the previous timer before replacing it.
     */
    private CountDownTimer delayedPrevPatternCleanup;

    private PatternCodeInputInterface(PassCodeInputContext inputCtx) {
        super(LockType.PATTERN, inputCtx);

        // Both views are looked up in LayoutRootView, so these ids must exist in the layout
        // returned by getLayoutResId.
        infoTextView = ViewOps.findViewFrom(LayoutRootView, R.id.infoTextView);
        patternView = ViewOps.findViewFrom(LayoutRootView, R.id.patternViewObj);

        // Each callback checks isDisposed first, so view events arriving after disposal neither
        // touch the draft nor start timers.
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {
                if (!PatternCodeInputInterface.this.isDisposed()) {
                    onPatternAdvancedCallback(pattern);
                }
            }

            @Override
            public void onPatternCleared() {
                if (!PatternCodeInputInterface.this.isDisposed()) {
                    onPatternClearedCallback();
                }
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                if (!PatternCodeInputInterface.this.isDisposed()) {
                    onPatternDetectedCallback(pattern);
                }
            }

            @Override
            public void onPatternStart() {
                if (!PatternCodeInputInterface.this.isDisposed()) {
                    onPatternStartedCallback();
                }
            }
        });

        layoutToInitialState();
    }

    /**
     * Does nothing when no timer has been created yet. Cancelling an already finished or cancelled
     * timer is harmless.
     */
    private void handleDelayedPrevPatternCleanupCancellation() {
        if (delayedPrevPatternCleanup != null)
            delayedPrevPatternCleanup.cancel();
    }

    private void layoutToInitialState() {
        setFeedbackText(
                LockScreenAppEnvOps.getStringRes(R.string.connect_at_least_four_dots));
    }

    /**
     * clearDraftAndReset runs before the instance is returned, so callers always receive it in the
     * cleared starting state.
     */
    public static AbstractPassCodeInputInterface newInstance(PassCodeInputContext inputCtx) {
        AbstractPassCodeInputInterface result = new PatternCodeInputInterface(inputCtx);
        result.clearDraftAndReset();

        return result;
    }

    /**
     * Runs on every added cell. Once the partial pattern passes the lock type's validity check (at
     * least four nodes for patterns), the prompt switches to the release hint. The text is not
     * switched back while the pattern is still too short.
     */
    private void onPatternAdvancedCallback(List<PatternView.Cell> pattern) {
        logger.d("onPatternAdvancedCallback()");

        LockScreenHapticFeedbackOps.handleVirtualKeyInteraction(patternView);

        PlaintextPassCodeDraft draft = patternToPlaintextCodeDraft(pattern);

        LockTypeImplementation impl = LockTypeImplementation.getFor(AssociatedLockType);
        boolean isValidPassCode = impl.isValidForUse(draft);

        if (isValidPassCode) {
            setFeedbackText(
                    LockScreenAppEnvOps.getStringRes(R.string.release_to_enter_pattern_code));
        }
    }

    private void onPatternClearedCallback() {
        logger.d("onPatternClearedCallback()");

        handleDelayedPrevPatternCleanupCancellation();
    }

    private void onPatternDetectedCallback(List<PatternView.Cell> pattern) {
        logger.d("onPatternDetectedCallback() --> " + patternToPlaintextCodeDraft(pattern));

        // Only the finished pattern updates the draft. Verdicts about it come back through
        // onFeedbackAboutDraft.
        updateDraft(patternToPlaintextCodeDraft(pattern));
    }

    private void onPatternStartedCallback() {
        logger.d("onPatternStartedCallback()");

        handleDelayedPrevPatternCleanupCancellation();
    }

    /**
     * Keeps the drawn order. For example, top row left to right and then the middle-right cell
     * gives "1&2&3&6" with a perceived length of 4.
     */
    private static PlaintextPassCodeDraft patternToPlaintextCodeDraft(Iterable<PatternView.Cell> src) {
        ArrayList<Integer> nodeNumberSequence = new ArrayList<>();

        for (PatternView.Cell cell : src)
            nodeNumberSequence.add(PatternViewOps.evaluateNodeNumberOf(cell));

        return PatternCodeOps.nodeNumberSequenceToPlaintextDraft(nodeNumberSequence);
    }

    /**
     * Cancelling first guarantees that a stale timer cannot clear a newer attempt. Only onFinish
     * matters, so the 100 ms tick interval has no visible effect.
     */
    private void rescheduleDelayedPrevPatternCleanup() {
        handleDelayedPrevPatternCleanupCancellation();

        delayedPrevPatternCleanup = new CountDownTimer(INCORRECT_OR_INVALID_PATTERN_AUTO_CLEAR_DELAY_MS, 100) {
            @Override
            public void onFinish() {
                clearDraftAndReset();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Nothing to do.
            }
        };
        delayedPrevPatternCleanup.start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pattern_code_input_interface;
    }

    private static final Logger logger = Logger.newDefaultInstance()
            .setPolicy(LogPolicy.WARNINGS_AND_ERRORS_ONLY)
            .setTagFromDisplayNameOf(PatternCodeInputInterface.class);

    @Override
    protected void internal_setFeedbackText(String text) {
        infoTextView.setText(text);
    }

    @Override
    protected void internal_setInputHandlingEnabled(boolean allowInput) {
        // Disabling the view blocks gestures, so none of the listener callbacks fire while input
        // is off.
        patternView.setEnabled(allowInput);
    }

    @Override
    protected void onDisposed() {
        handleDelayedPrevPatternCleanupCancellation();
    }

    @Override
    public void onFeedbackAboutDraft(OutputFeedback feedback) {
        super.onFeedbackAboutDraft(feedback);

        // Any rejection marks the pattern Wrong and schedules the auto-clear, while any acceptance
        // marks it Correct and cancels a pending clear so the accepted pattern stays visible. A
        // feedback value outside these six cases throws, so new enum constants must be added here.
        switch (feedback) {
            case ENTRY_INVALID:
            case SETUP_ENTRY_MISMATCH:
            case CONFIRMATION_ENTRY_INCORRECT:
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                rescheduleDelayedPrevPatternCleanup();
                break;

            case SETUP_ENTRY_PROPOSAL_VALID:
            case SETUP_ENTRY_CONFIRMATION_VALID:
            case CONFIRMATION_ENTRY_VALID:
                patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                handleDelayedPrevPatternCleanupCancellation();
                break;

            default:
                throw new NotImplementedException(ObjectOps.tryToString(feedback));
        }
    }

    @Override
    protected void onReset() {
        // Clearing the view fires onPatternCleared, which also cancels a pending timer. The prompt
        // text is then restored.
        patternView.clearPattern();
        layoutToInitialState();
    }

}
