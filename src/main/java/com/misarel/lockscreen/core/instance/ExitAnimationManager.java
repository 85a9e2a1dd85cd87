/*
 * Groups exit animations that implement IPlayable and reports when all of them have finished.
 * startPlayback starts every registered playable and marks playback active. Each delta-time tick
 * from the pacer then checks completion, and once all report done the active flag is cleared and
 * the completion callback runs. Playables added while playback is active start immediately.
 * resetToInitialState stops tracking and ejects every one.
 */
package com.misarel.lockscreen.core.instance;

import com.misarel.mx.java.BoolOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.timeHandling.IUpdatePacer;

final class ExitAnimationManager
extends OwnableScopeObject
{
    private final StrictHashSet<IPlayable> currentPlayableAnimSet;

    private boolean isPlaybackActive;

    private Action onCompletedPlaybackCallback;

    public ExitAnimationManager(IUpdatePacer updatePacer)
    {
        currentPlayableAnimSet = new StrictHashSet<>();

        final ExitAnimationManager manager = ExitAnimationManager.this;

        // Subscribed for the lifetime of this scope object, so ticks stop reaching it once the
        // scope ends.
        updatePacer.getOnDeltaTimeEvent().addScopedCallback(this, new Action1<Double>() {
            @Override
            public void invoke(Double scopedParam)
            {
                manager.onGuiUpdate((double) scopedParam);
            }
        });
    }

    private void ejectPlayable(IPlayable playable)
    {
        currentPlayableAnimSet.remove(playable);
        playable.onEjectedFromSchedule();
    }

    private void handlePlaybackCompletionCheck()
    {
        if (!this.isPlaybackActive)
        {
            return;
        }

        final boolean areAllPlayableAnimationsComplete = BoolOps.areAllTrue(
                currentPlayableAnimSet,
                IPlayable::hasCompletedPlayback
        );

        if (!areAllPlayableAnimationsComplete)
        {
            return;
        }

        // Cleared before the callback runs, so each startPlayback yields at most one callback, and
        // a check re-entered from the callback returns early.
        this.isPlaybackActive = false;

        if (this.onCompletedPlaybackCallback != null)
        {
            this.onCompletedPlaybackCallback.invoke();
        }
    }

    private void onGuiUpdate(double deltaTime)
    {
        if (isPlaybackActive)
        {
            handlePlaybackCompletionCheck();
        }
    }

    /**
     * Requires that disposal has not started and a non-null subject. Outside active playback the
     * subject waits for startPlayback.
     */
    public void addPlayable(IPlayable subject)
    {
        _assertDisposalNotStarted();

        if (subject == null)
        {
            throw new NullArgumentException("subject");
        }

        currentPlayableAnimSet.add(subject);

        if (isPlaybackActive)
        {
            subject.startPlayback();
        }
    }

    /**
     * Does not run the completion callback. ejectPlayable removes each entry from the set being
     * walked, and each playable is told it was ejected.
     */
    public void resetToInitialState()
    {
        this.isPlaybackActive = false;

        IterableOps.concurrentForEach(currentPlayableAnimSet, new Action1<IPlayable>() {
            @Override
            public void invoke(IPlayable scopedParam)
            {
                ExitAnimationManager.this.ejectPlayable(scopedParam);
            }
        });
    }

    /**
     * A non-null callback may only be set before disposal starts. Clearing with null is allowed
     * until disposal ends, so teardown can still unset it. Returns this for chaining.
     */
    public ExitAnimationManager setOnCompletedPlaybackCallback(Action callback)
    {
        if (callback != null)
        {
            _assertDisposalNotStarted();
        }
        else
        {
            _assertDisposalNotEnded();
        }

        onCompletedPlaybackCallback = callback;
        return this;
    }

    public void startPlayback()
    {
        isPlaybackActive = true;

        IterableOps.forEach(currentPlayableAnimSet, IPlayable::startPlayback);

        // Checked at once, so playables that finish synchronously in startPlayback complete
        // without waiting for a tick.
        handlePlaybackCompletionCheck();
    }

    public interface IPlayable
    {
        void startPlayback();

        boolean hasCompletedPlayback();

        void onEjectedFromSchedule();
    }
}
