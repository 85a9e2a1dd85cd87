/*
 * Arbitrates one touch stream among all IGestureInterpreter components of the parent lock screen.
 * A down event collects every enabled interpreter whose definition accepts the starting touch.
 * Each move extends the shared TouchDragInfo and drops candidates whose definition rejects the
 * progress, optionally letting a sole top-priority candidate eliminate the rest. Release keeps
 * only valid, highest-priority finishers and completes one of them. Candidates hear of start,
 * update, selection, disqualification, abort and completion through their touch input handlers,
 * and onPostTouchInputCleanup resets the shared state when a stream ends.
 */
package com.misarel.lockscreen.core.instance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.gestureUtil.IGestureInterpreter;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.mx.android.debugUtil.MxLogger;
import com.misarel.mx.java.BufferedList;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

@ILockScreenComponent.DisallowMultipleInstances
public final class UnifiedGesturePane extends LockScreenComponentLayout {

    // ------------------------
    // Special declarations
    // ------------------------

    private final Logger _Log =
            Logger.newDefaultInstance()
                    .setCustomChannel(SdkLogChannel.LOCK_SCREEN_USER_INPUT)
                    .setPolicy(LogPolicy.ALLOW_ALL)
                    .setTagFromDisplayNameOf(UnifiedGesturePane.class);

    // ------------------------
    // Instance state
    // ------------------------

    private final BufferedList<IGestureInterpreter> ongoingGestureCandidateList =
            new BufferedList<>();
    /**
     * Holds the accumulated drag of the current stream. It is null between streams, and move or up
     * events that arrive while it is null return false.
     */
    private TouchDragInfo ongoingGestureTouchDragInfo;
    /**
     * Set when handleCandidateSelection announces a winner, so onGestureSelected fires at most
     * once per stream; it is reset in cleanup.
     */
    private boolean hasSelectedFinalCandidate;

    // ------------------------
    // Private helpers
    // ------------------------

    private void disqualifyCandidatesWhere(Func1<IGestureInterpreter, Boolean> criteria) {
        // Pending changes are committed before iterating, and removals inside the loop use
        // removeDeferred, which the second commit after the loop applies.
        ongoingGestureCandidateList.commitChanges();

        for (IGestureInterpreter candidate : ongoingGestureCandidateList) {
            if (!criteria.invoke(candidate)) {
                continue;
            }

            ongoingGestureCandidateList.removeDeferred(candidate);

            _Log.i("Disqualified: " + candidate.composeGestureInterpreterInfoString());

            // A disqualified candidate is notified and cleaned up right away with false, the same
            // flag used for completion; only cancel passes true.
            candidate.getGestureTouchInputHandler().onGestureDisqualified(this);
            candidate.getGestureTouchInputHandler().onPostGestureCleanup(false);
        }

        ongoingGestureCandidateList.commitChanges();
    }

    /**
     * Only flags and notifies. The candidate stays in the list and still receives updates and, on
     * release, completion.
     */
    private void handleCandidateSelection(IGestureInterpreter selectedCandidate) {
        hasSelectedFinalCandidate = true;

        _Log.i("Selected: " + selectedCandidate.composeGestureInterpreterInfoString());

        selectedCandidate.getGestureTouchInputHandler().onGestureSelected(this);
    }

    /**
     * Probes one interpreter on a down event. Disabled interpreters, and those whose definition
     * rejects the start touch, are logged and skipped. Accepted ones are queued with addDeferred
     * and become visible only after the caller commits.
     */
    private void addCandidateIfValidStart(IGestureInterpreter gestureInterpreter) {
        if (!gestureInterpreter.isGestureEnabled()) {
            _Log.d(
                    "Ignored: "
                            + gestureInterpreter.composeGestureInterpreterInfoString()
                            + " (was disabled)");

            return;
        }

        // Relies on ongoingGestureTouchDragInfo having been set by the down handler before the
        // components are visited.
        if (!gestureInterpreter
                .getGestureDefinition()
                .isValidInputStart(this, ongoingGestureTouchDragInfo.getStartTouch())) {
            _Log.d(
                    "Ignored: "
                            + gestureInterpreter.composeGestureInterpreterInfoString()
                            + " (invalid starting input)");

            return;
        }

        ongoingGestureCandidateList.addDeferred(gestureInterpreter);
    }

    /**
     * True when the interpreter was disabled mid-gesture or its definition rejects the drag so
     * far; this is the criterion applied on each move.
     */
    private Boolean isDisqualifiedByProgress(IGestureInterpreter gestureInterpreter) {
        return !gestureInterpreter.isGestureEnabled()
                || !gestureInterpreter
                        .getGestureDefinition()
                        .isValidInputProgress(this, ongoingGestureTouchDragInfo);
    }

    /**
     * Ends the touch stream. The candidate list goes through clearDeferred and a commit, the drag
     * info becomes null so later move and up events return false, and the selection flag is reset.
     */
    private void onPostTouchInputCleanup() {
        ongoingGestureCandidateList.clearDeferred();
        ongoingGestureCandidateList.commitChanges();
        ongoingGestureTouchDragInfo = null;
        hasSelectedFinalCandidate = false;
    }

    private boolean onTouchActionCancelEvent(MotionEvent event) {
        _Log.d("onTouchActionCancelEvent(...)");

        // Every remaining candidate, selected or not, is told the gesture was aborted and is
        // cleaned up with true. The cancel event is always reported as handled.
        for (IGestureInterpreter candidate : ongoingGestureCandidateList) {
            candidate.getGestureTouchInputHandler().onGestureAborted(this);
            candidate.getGestureTouchInputHandler().onPostGestureCleanup(true);
        }

        onPostTouchInputCleanup();
        return true;
    }

    private boolean onTouchActionDownEvent(MotionEvent event) {
        _Log.d("onTouchActionDownEvent(...)");

        TouchDragInfo initialTouchDragInfo = TouchDragInfo.fromSingle(event);
        // Must be stored before the candidates are probed, because addCandidateIfValidStart reads
        // its start touch.
        ongoingGestureTouchDragInfo = initialTouchDragInfo;
        getParentLockScreen().getCurrentUiStage();

        getParentLockScreen().forEachComponentOfType(IGestureInterpreter.class, gestureInterpreter ->
                addCandidateIfValidStart(gestureInterpreter));

        // The commit makes the deferred additions visible to the emptiness check and the loops
        // below.
        ongoingGestureCandidateList.commitChanges();

        // Returning false declines the down event, so under standard Android dispatch this view
        // gets no further events of that stream.
        if (ongoingGestureCandidateList.isEmpty()) {
            onPostTouchInputCleanup();
            return false;
        }

        // Tells each handler whether it still has to compete. For example, two candidates give
        // true and no selection yet.
        final boolean hasMultipleCandidates = (ongoingGestureCandidateList.size() > 1);

        for (IGestureInterpreter candidate : ongoingGestureCandidateList) {
            candidate
                    .getGestureTouchInputHandler()
                    .onGestureStart(this, initialTouchDragInfo.getStartTouch(), hasMultipleCandidates);
        }

        // With a single candidate there is no ambiguity, so select it immediately
        if (!hasMultipleCandidates) {
            handleCandidateSelection(ongoingGestureCandidateList.get(0));
        }

        return true;
    }

    private boolean onTouchActionMoveEvent(MotionEvent event) {
        _Log.d("onTouchActionMoveEvent(...)");

        TouchDragInfo currentTouchDragInfo = ongoingGestureTouchDragInfo;

        // A move with no accepted down, or one arriving after cleanup, is ignored.
        if (currentTouchDragInfo == null) {
            return false;
        }

        // The field is replaced by the returned info before disqualification, so the progress
        // checks see this event's position.
        ongoingGestureTouchDragInfo = currentTouchDragInfo.withNewLastTouch(event);

        disqualifyCandidatesWhere(candidate -> isDisqualifiedByProgress(candidate));

        // Candidates may demand that all others be disqualified when they alone hold the highest
        // priority
        if (IterableOps.queryFrom(ongoingGestureCandidateList)
                .containsWhere(IGestureInterpreter::disqualifiesRemainingGesturesIfHasHighestPriority)) {
            // Counts candidates per priority level. Levels 3, 3, 1 give a maximum of 3 that occurs
            // twice, so nobody is eliminated. Levels 3, 2, 2, with the level-3 candidate flagged,
            // leave only that candidate.
            OccurrenceCounter<Integer> priorityCounter = new OccurrenceCounter<>();

            for (IGestureInterpreter candidate : ongoingGestureCandidateList) {
                priorityCounter.postIncrementCount(candidate.getGesturePriorityLevel());
            }

            final int maxPriority = IntOps.max(priorityCounter.getEncounteredValues());

            if (priorityCounter.getCount(maxPriority) == 1) {
                // The unique top candidate must itself carry the flag; a flag on a lower candidate
                // does not trigger elimination.
                if (IterableOps.queryFrom(ongoingGestureCandidateList)
                        .containsWhere(
                                e ->
                                        e.getGesturePriorityLevel() == maxPriority
                                                && e.disqualifiesRemainingGesturesIfHasHighestPriority())) {
                    // There's only one gesture with the highest priority, and that gesture
                    // dictates that all other gesture candidates must be disqualified
                    disqualifyCandidatesWhere(e -> e.getGesturePriorityLevel() != maxPriority);
                }
            }
        }

        // When every candidate is gone the stream is closed but still reported handled, and its
        // later events hit the null drag check.
        if (ongoingGestureCandidateList.isEmpty()) {
            onPostTouchInputCleanup();
            return true;
        }

        final boolean hasMultipleCandidates = (ongoingGestureCandidateList.size() > 1);

        // Selection happens the first time only one candidate is left; the flag makes later moves
        // skip it.
        if (!hasMultipleCandidates && !hasSelectedFinalCandidate) {
            handleCandidateSelection(ongoingGestureCandidateList.get(0));
        }

        // Updates go to every survivor, including the selected one, after disqualification and
        // selection.
        for (IGestureInterpreter candidate : ongoingGestureCandidateList) {
            candidate
                    .getGestureTouchInputHandler()
                    .onGestureUpdate(this, ongoingGestureTouchDragInfo, hasMultipleCandidates);
        }

        return true;
    }

    private boolean onTouchActionUpEvent(MotionEvent event) {
        _Log.d("onTouchActionUpEvent(...)");

        if (this.ongoingGestureTouchDragInfo == null) {
            return false;
        }

        // Candidates that are disabled, or whose definition rejects the release, are dropped
        // first.
        disqualifyCandidatesWhere(candidate -> isDisqualifiedOnRelease(candidate));

        if (!ongoingGestureCandidateList.isEmpty()) {
            // Several candidates may remain at input end, so keep only those with the highest
            // priority
            final int maximumPriorityAmongstCandidates =
                    IntOps.maxFrom(
                            ongoingGestureCandidateList, IGestureInterpreter::getGesturePriorityLevel);

            // Disqualify lower prioritized gestures
            disqualifyCandidatesWhere(
                    candidate -> (candidate.getGesturePriorityLevel() != maximumPriorityAmongstCandidates));
        }

        if (!ongoingGestureCandidateList.isEmpty()) {
            // After the priority filter every survivor shares the top level, so ordering leaves
            // them tied and selectFirst returns one of them.
            IGestureInterpreter selectedCandidate =
                    IterableOps.queryFrom(ongoingGestureCandidateList)
                            .orderDescendingBy(IGestureInterpreter::getGesturePriorityLevel)
                            .selectFirst();

            // An earlier selection can only have happened when one candidate remained, and none
            // are added after the down event, so it already covers this candidate.
            if (!hasSelectedFinalCandidate) {
                handleCandidateSelection(selectedCandidate);
            }

            for (IGestureInterpreter candidate : ongoingGestureCandidateList) {
                if (candidate == selectedCandidate) {
                    candidate
                            .getGestureTouchInputHandler()
                            .onGestureCompleted(this, ongoingGestureTouchDragInfo);
                } else {
                    // Candidates other than the selected final candidate get the
                    // onGestureDisqualified(...) callback; the selected one gets
                    // onGestureCompleted(...)
                    _Log.i("Disqualified: " + candidate.composeGestureInterpreterInfoString());

                    candidate.getGestureTouchInputHandler().onGestureDisqualified(this);
                }

                // Every survivor, winner or not, is cleaned up with false.
                candidate.getGestureTouchInputHandler().onPostGestureCleanup(false);
            }
        }

        // Cleanup runs whether or not a candidate survived, and the up event is reported handled.
        onPostTouchInputCleanup();
        return true;
    }

    /**
     * Release counterpart of isDisqualifiedByProgress, checking isValidInputEnd against the final
     * drag info.
     */
    private Boolean isDisqualifiedOnRelease(IGestureInterpreter gestureInterpreter) {
        return !gestureInterpreter.isGestureEnabled()
                || !gestureInterpreter
                        .getGestureDefinition()
                        .isValidInputEnd(this, ongoingGestureTouchDragInfo);
    }

    /**
     * Wraps a handler with start and end log lines and a main-thread log indent. The end line
     * lists the remaining candidates and a ratio such as [1/3], which compares candidates with all
     * registered interpreters.
     */
    private boolean processTouchActionEventHandling(
            Func1<MotionEvent, Boolean> handler, MotionEvent event) {
        _Log.i(
                "[START] 'onTouchEvent(...)' Handling (motion-event type = \""
                        + MotionEvent.actionToString(event.getAction())
                        + "\")");

        MxLogger.increaseMainThreadIndent(); // Indent for reading convenience

        boolean handled = handler.invoke(event);

        MxLogger.decreaseMainThreadIndent(); // Undo single indentation

        _Log.i(
                "[END] 'onTouchEvent(...)' Handling (motion-event type = \""
                        + MotionEvent.actionToString(event.getAction())
                        + "\") --> "
                        + "Ongoing gesture candidates: "
                        + IterableOps.elementsToStringSeparatedBy(
                                ", ", ongoingGestureCandidateList, IGestureInterpreter::composeGestureInterpreterInfoString)
                        + StringOps.formatCSharpStyle(
                                " [{0}/{1}]",
                                ongoingGestureCandidateList.size(),
                                getParentLockScreen().getComponentCountOfType(IGestureInterpreter.class)));

        return handled;
    }

    // ------------------------
    // Constructors and initialization
    // ------------------------

    public UnifiedGesturePane(Context context) {
        super(context);
    }

    public UnifiedGesturePane(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedGesturePane(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ------------------------
    // View override
    // ------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // No new gesture is started while not attached to a lock screen
        if (event.getAction() == MotionEvent.ACTION_DOWN && !isAttachedToLockScreen()) {
            return false;
        }

        // Only DOWN, MOVE, CANCEL and UP are routed. getAction() is compared unmasked, so pointer
        // events that carry an index fall to the default and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return processTouchActionEventHandling(
                        e -> UnifiedGesturePane.this.onTouchActionDownEvent(e), event);

            case MotionEvent.ACTION_MOVE:
                return processTouchActionEventHandling(
                        e -> UnifiedGesturePane.this.onTouchActionMoveEvent(e), event);

            case MotionEvent.ACTION_CANCEL:
                return processTouchActionEventHandling(
                        e -> UnifiedGesturePane.this.onTouchActionCancelEvent(e), event);

            case MotionEvent.ACTION_UP:
                return processTouchActionEventHandling(
                        e -> UnifiedGesturePane.this.onTouchActionUpEvent(e), event);

            default:
                _Log.d(
                        "onTouchEvent(...) --> (Unhandled motion-event type: \""
                                + MotionEvent.actionToString(event.getAction())
                                + "\")");

                break;
        }

        return false;
    }
}
