/*
 * Defines the signals exchanged around a lock-screen instance, each a nested class under one
 * abstract base so receivers tell events apart by type. Most are empty markers; the rest carry
 * immutable payloads, and their constructors reject null where a value is required.
 * ContentObstructingWidgetQuery works the other way round: it is sent empty, receivers add views
 * to it, and the sender reads them back. UnlockGestureInput is an immutable gesture snapshot that
 * does not extend the base, and each of its with-methods returns a modified copy.
 */
package com.misarel.lockscreen.core.instance;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.gestureUtil.TouchDragInfo;
import com.misarel.lockscreen.core.gestureUtil.TouchInfo;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.eventBusUtil.HideInEventBusLogging;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.util.ArrayList;

public abstract class LockScreenSignal {

    /**
     * Responders append views sitting at the top or bottom of the screen, and the sender reads
     * both getters afterwards. The getters expose the live lists, so later responses show up in
     * iterables obtained earlier, and the same view can be added more than once.
     */
    @HideInEventBusLogging
    public static final class ContentObstructingWidgetQuery extends LockScreenSignal {

        private final ArrayList<View> screenTopWidgetList = new ArrayList<>();
        private final ArrayList<View> screenBottomWidgetList = new ArrayList<>();


        public Iterable<View> getScreenBottomWidgets() { return screenBottomWidgetList; }

        public Iterable<View> getScreenTopWidgets() { return screenTopWidgetList; }


        public void respondWithScreenBottomWidget(View widget) {
            if (widget == null) { throw new NullArgumentException("arg"); }
            screenBottomWidgetList.add(widget);
        }

        public void respondWithScreenTopWidget(View widget) {
            if (widget == null) { throw new NullArgumentException("arg"); }
            screenTopWidgetList.add(widget);
        }

    }


    /**
     * Marker signals with no payload; the class alone identifies the event, so receivers dispatch
     * on type.
     */
    public static final class PostExitTutorialCompletion extends LockScreenSignal { }

    public static final class ExitAnimCompletion extends LockScreenSignal { }

    public static final class TapToExitInputConfirmation extends LockScreenSignal { }

    public static final class TapToExitTimeout extends LockScreenSignal { }

    public static final class PassCodeAuthorization extends LockScreenSignal { }

    /**
     * Carries the unlock input type; unlike most payload signals here, it does not reject null.
     */
    public static final class ImmediateUnlockInitiation extends LockScreenSignal {

        public final UnlockInputType type;


        public ImmediateUnlockInitiation(UnlockInputType type) { this.type = type; }

    }

    @Deprecated
    public static final class PostInteractingUnlockInputTimeout extends LockScreenSignal { }

    public static final class CancelButtonPress extends LockScreenSignal { }


    /**
     * Reports the toggle view that was pressed and the like state it switched to; the view must be
     * non-null, and the state is passed through as given.
     */
    public static final class FeaturedAdLikeTogglePress extends LockScreenSignal {

        public final View pressedToggleView;
        public final boolean newLikeStateValue;


        public FeaturedAdLikeTogglePress(View pressedToggleView, boolean newLikeStateValue) {
            if (pressedToggleView == null) { throw new NullArgumentException("pressedToggleView"); }

            this.pressedToggleView = pressedToggleView;
            this.newLikeStateValue = newLikeStateValue;
        }


        @Override
        @NonNull
        public String toString() {
            return new ToStringBuilder().setRepresentedClass(FeaturedAdLikeTogglePress.class)
                    .appendProperty("pressedToggleView", pressedToggleView)
                    .appendProperty("newLikeStateValue", newLikeStateValue)
                    .toString();
        }

    }


    /**
     * Carries the button that was pressed; null is rejected.
     */
    public static final class InteractionButtonPress extends LockScreenSignal {

        public final Button pressedButtonInstance;


        public InteractionButtonPress(Button pressedButtonInstance) {
            if (pressedButtonInstance == null) { throw new NullArgumentException("pressedButtonInstance"); }
            this.pressedButtonInstance = pressedButtonInstance;
        }

    }


    /**
     * Immutable snapshot of an unlock gesture: its input type, its drag info, whether the
     * threshold was crossed, and its stage. It changes only by being replaced with the copies the
     * with-methods return.
     */
    public static final class UnlockGestureInput {

        public final UnlockInputType type;
        public final TouchDragInfo touchDragInfo;
        public final boolean isPastThreshold;
        public final Stage stage;


        /**
         * initiateNew starts a gesture at INITIATING, and later stages are set through withStage.
         */
        public enum Stage {

            @Deprecated INITIATING,
            IN_PROGRESS,
            CANCELLED,
            COMPLETED;

        }


        public UnlockGestureInput(UnlockInputType type, TouchDragInfo touchDragInfo, boolean isPastThreshold, Stage stage) {
            this.type = type;
            this.touchDragInfo = touchDragInfo;
            this.isPastThreshold = isPastThreshold;
            this.stage = stage;
        }

        /**
         * Starts a gesture whose drag info is built from the single starting touch, not yet past
         * the threshold and at INITIATING.
         */
        public static UnlockGestureInput initiateNew(UnlockInputType type, TouchInfo startTouch) {
            TouchDragInfo touchDragInfo = TouchDragInfo.fromSingle(startTouch);
            return new UnlockGestureInput(type, touchDragInfo, false, Stage.INITIATING);
        }


        @Override
        @NonNull
        public String toString() {
            return new ToStringBuilder().setRepresentedClass(UnlockGestureInput.class)
                    .appendProperty("type", EnumOps.tryGetName(type))
                    .appendProperty("touchDragInfo", touchDragInfo)
                    .appendProperty("isPastThreshold", isPastThreshold)
                    .appendProperty("stage", EnumOps.tryGetName(stage))
                    .toString();
        }


        /**
         * Copy with the drag info's last touch replaced through withNewLastTouch and a fresh
         * threshold flag; the type and stage carry over unchanged.
         */
        public UnlockGestureInput withLastTouch(TouchInfo lastTouch, boolean isPastThreshold) {
            return new UnlockGestureInput(type, touchDragInfo.withNewLastTouch(lastTouch), isPastThreshold, stage);
        }

        public UnlockGestureInput withStage(Stage newStage) { return new UnlockGestureInput(type, touchDragInfo, isPastThreshold, newStage); }

        /**
         * Swaps in a whole drag info instead of only the last touch; the type and stage carry
         * over.
         */
        public UnlockGestureInput withTouchDragInfo(TouchDragInfo newTouchDragInfo, boolean isPastThreshold) {
            return new UnlockGestureInput(type, newTouchDragInfo, isPastThreshold, stage);
        }

    }


    /**
     * Announces the first-unlock tutorial's new state, which must be non-null.
     */
    public static final class FirstUnlockTutorialStateChange extends LockScreenSignal {

        public final FirstUnlockTutorialState newState;


        public FirstUnlockTutorialStateChange(FirstUnlockTutorialState newState) {
            if (newState == null) { throw new NullArgumentException("newState"); }
            this.newState = newState;
        }


        @Override
        @NonNull
        public String toString() {
            return new ToStringBuilder().setRepresentedClass(FirstUnlockTutorialStateChange.class)
                    .appendProperty("newState", newState)
                    .toString();
        }

    }


    /**
     * Describes the featured ad now committed to, its position in the sequence, the sequence
     * length and whether this is the first switch. Because the constructor is private,
     * IsFirstSwitch is set only by the two factories.
     */
    public static final class FeaturedAdTransitionCommit extends LockScreenSignal {

        public final IAdBase Subject;
        public final int PositionInSequence;
        public final int SequenceLength;
        public final boolean IsFirstSwitch;


        private FeaturedAdTransitionCommit(IAdBase subject, int positionInSequence, int sequenceLength, boolean isFirstSwitch) {
            Subject = subject;
            PositionInSequence = positionInSequence;
            SequenceLength = sequenceLength;
            IsFirstSwitch = isFirstSwitch;
        }


        public static FeaturedAdTransitionCommit newAsFirst(IAdBase subject, int positionInSequence, int sequenceLength) {
            return new FeaturedAdTransitionCommit(subject, positionInSequence, sequenceLength, true);
        }

        public static FeaturedAdTransitionCommit newAsSubsequent(IAdBase subject, int positionInSequence, int sequenceLength) {
            return new FeaturedAdTransitionCommit(subject, positionInSequence, sequenceLength, false);
        }


        @Override
        public String toString() {
            return new ToStringBuilder().setRepresentedClass(FeaturedAdTransitionCommit.class)
                    .appendProperty("Subject", Subject)
                    .appendProperty("PositionInSequence", PositionInSequence)
                    .appendProperty("SequenceLength", SequenceLength)
                    .appendProperty("IsFirstSwitch", IsFirstSwitch)
                    .toString();
        }

    }


    /**
     * Marker signals for the start and end of a featured-ad transition; neither carries data.
     */
    public static final class FeaturedAdTransitionEnd extends LockScreenSignal { }

    public static final class FeaturedAdTransitionStart extends LockScreenSignal { }


    /**
     * Reports the newly assigned ad package; the annotations allow null here.
     */
    public static final class AdPackageAssignmentChange extends LockScreenSignal {

        @Nullable
        public final IAdPackage NewlyAssignedPackage;


        public AdPackageAssignmentChange(@Nullable IAdPackage newlyAssignedPackage) {
            NewlyAssignedPackage = newlyAssignedPackage;
        }

    }

}
