/*
 * Describes how a lock screen is being exited: why it was dismissed, the unlock input, the
 * featured ad and its interaction mode, and whether a post-exit tutorial is armed. Impl fixes
 * these values at construction, except the dismissal reason, which overrideDismissalReason can
 * replace. Participants may declare an exit animation duration until the owner calls
 * lockExitAnimDuration, and the owner then reads the longest declared value through
 * getFinalExitAnimDuration. The getters throw once disposal has ended. Declaring, locking and
 * reading the final duration require that disposal has not started.
 */
package com.misarel.lockscreen.core.instance;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.core.LockScreenConst;
import com.misarel.lockscreen.core.presence.LockScreenDismissalReason;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.time.TimeSpan;

public interface LockScreenExitScope extends IScopeHolder {
    LockScreenDismissalReason getDismissalReason();
    UnlockInputType getUnlockInputType();

    IAdBase getFeaturedAd();
    LockScreenConfiguration.InteractionMode getFeaturedAdInteractionMode();

    /**
     * Declarations combine by keeping the longest one; see Impl for clamping and locking.
     */
    void declareExitAnimDuration(TimeSpan arg);
    default void declareExitAnimDurationInSeconds(float seconds) {
        ExitScopeDefaults.declareExitAnimDurationInSeconds(this, seconds);
    }

    /**
     * Returns whether a 'PostExitTutorial' needs to be run upon exit.
     */
    boolean isPostExitTutorialArmed();

    @Deprecated
    @Nullable
    Rect getTapToExitTargetArea();

    final class Impl extends OwnableScopeObject implements LockScreenExitScope {
        private LockScreenDismissalReason dismissalReason;
        private final boolean isPostExitTutorialArmed;

        private final UnlockInputType unlockAttemptMethodType;

        private final IAdBase featuredAd;
        private final LockScreenConfiguration.InteractionMode featuredAdInteractionMode;

        /**
         * Null until a positive duration is declared, and it stays null if every declaration was
         * zero or negative.
         */
        private TimeSpan finalExitAnimDuration;

        private boolean isExitAnimDurationLocked;

        public Impl(IAdBase featuredAd, LockScreenConfiguration.InteractionMode featuredAdInteractionMode, LockScreenDismissalReason dismissalReason, UnlockInputType unlockAttemptMethodType, boolean isPostExitTutorialArmed) {
            this.featuredAd = featuredAd;
            this.featuredAdInteractionMode = featuredAdInteractionMode;

            this.dismissalReason = dismissalReason;

            this.unlockAttemptMethodType = unlockAttemptMethodType;

            this.isPostExitTutorialArmed = isPostExitTutorialArmed;
        }

        @Override
        public LockScreenDismissalReason getDismissalReason() {
            super._assertDisposalNotEnded();
            return this.dismissalReason;
        }

        @Override
        public UnlockInputType getUnlockInputType() {
            super._assertDisposalNotEnded();
            return this.unlockAttemptMethodType;
        }

        @Override
        public IAdBase getFeaturedAd() {
            super._assertDisposalNotEnded();
            return this.featuredAd;
        }

        @Override
        public LockScreenConfiguration.InteractionMode getFeaturedAdInteractionMode() {
            super._assertDisposalNotEnded();
            return this.featuredAdInteractionMode;
        }

        @Override
        public boolean isPostExitTutorialArmed() {
            super._assertDisposalNotEnded();
            return this.isPostExitTutorialArmed;
        }

        @Deprecated
        @Nullable
        @Override
        public Rect getTapToExitTargetArea() {
            throw new RuntimeException("Method implementation not provided.");
        }

        /**
         * The lock check comes first, so after locking even a zero value throws. Otherwise zero
         * and negative values are ignored, and values over MAX_ALLOWED_EXIT_ANIM_DURATION are
         * clamped with a warning. The kept value only grows: declaring 300 ms and then 200 ms
         * leaves 300 ms, while a later 500 ms replaces it.
         */
        @Override
        public void declareExitAnimDuration(TimeSpan arg) {
            super._assertDisposalNotStarted();

            if (this.isExitAnimDurationLocked) {
                throw new InvalidOperationException("Final exit animation duration had already been locked.");
            }
            else if (arg.isNegative() || arg.equalsZero()) {
                return;
            }
            else if (arg.exceeds(LockScreenConst.MAX_ALLOWED_EXIT_ANIM_DURATION)) {
                _Log.w("declareExitAnimDuration(...) --> 'arg' is greater than 'MAX_ALLOWED_EXIT_ANIM_DURATION'.");
                arg = LockScreenConst.MAX_ALLOWED_EXIT_ANIM_DURATION;
            }

            if (this.finalExitAnimDuration == null) {
                this.finalExitAnimDuration = arg;
            }
            else {
                this.finalExitAnimDuration = TimeSpan.max(this.finalExitAnimDuration, arg);
            }
        }

        /**
         * A null reason throws NullArgumentException rather than being stored.
         */
        public void overrideDismissalReason(LockScreenDismissalReason newReason) {
            if (newReason == null) {
                throw new NullArgumentException("newReason");
            }

            this.dismissalReason = newReason;
        }

        /**
         * After this call, every declareExitAnimDuration call throws.
         */
        public void lockExitAnimDuration() {
            super._assertDisposalNotStarted();

            this.isExitAnimDurationLocked = true;
        }

        /**
         * Returns null if no positive duration was declared, so callers need a fallback.
         */
        public TimeSpan getFinalExitAnimDuration() {
            super._assertDisposalNotStarted();

            return this.finalExitAnimDuration;
        }
    }
}
