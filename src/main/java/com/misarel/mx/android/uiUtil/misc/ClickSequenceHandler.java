/*
 * A click listener that fires an activation action only after a set number of clicks arrive with
 * no gap longer than a set time. Both limits must be set once through their setters before the
 * first click. Every click updates a counter and a last-click timestamp that persist across calls,
 * and completing a sequence resets them before the action runs.
 */
package com.misarel.mx.android.uiUtil.misc;

import android.view.View;

import androidx.annotation.Nullable;

import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.RefOps;
import com.misarel.mx.java.ValueComparisonOperator;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.NullRefExceptionMode;
import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;

@PendingTests
public final class ClickSequenceHandler implements View.OnClickListener
{
    private @Nullable Action activationHandler;
    private TimeSpan maxTimeBetweenClicks;
    private int nSequencedClicks;
    private Integer sequenceLength;
    private @Nullable Timestamp tLastSequencedClick;

    private void _assertIsFullyDefined() {
        RefOps._assertNotNull(sequenceLength, "sequenceLength", NullRefExceptionMode.INVALID_OPERATION);
        RefOps._assertNotNull(maxTimeBetweenClicks, "maxTimeBetweenClicks", NullRefExceptionMode.INVALID_OPERATION);
    }

    private void resetSequencedClickState() {
        nSequencedClicks = 0;
        tLastSequencedClick = null;
    }

    @Override public final void onClick(View v) {
        _assertIsFullyDefined();

        // A gap longer than maxTimeBetweenClicks discards the partial sequence, so this click
        // starts a new one at count 1.
        if (tLastSequencedClick != null) {
            if (Timestamp.now().elapsedSince(tLastSequencedClick)
                .evaluate(ValueComparisonOperator.GREATER_THAN, maxTimeBetweenClicks))
            resetSequencedClickState();
        }

        nSequencedClicks++;
        tLastSequencedClick = Timestamp.now();
        // With sequenceLength 3, the first and second clicks return here; the third resets the
        // state and falls through to the action.
        if (nSequencedClicks < sequenceLength) return;
        // State is reset before the handler is invoked, so a handler that throws still leaves the
        // next click starting a fresh sequence.
        resetSequencedClickState();

        ActionOps.invokeNullSafe(activationHandler);
    }

    public ClickSequenceHandler setActivationHandler(@Nullable Action arg) {
        this.activationHandler = arg;
        return this;
    }

    /**
     * Write-once: a second call throws even if it passes the same value.
     */
    public ClickSequenceHandler setMaxTimeBetweenClicks(TimeSpan arg) {
        if (this.maxTimeBetweenClicks != null)
            throw new InvalidOperationException("Was already set.");

        if (arg == null)
            throw new NullArgumentException("arg");

        this.maxTimeBetweenClicks = arg;
        return this;
    }

    public ClickSequenceHandler setSequenceLength(int arg) {
        if (this.sequenceLength != null)
            throw new InvalidOperationException("Was already set.");

        if (arg <= 0)
            throw new ArgumentOutOfBoundsException("arg <= 0");

        this.sequenceLength = arg;
        return this;
    }
}
