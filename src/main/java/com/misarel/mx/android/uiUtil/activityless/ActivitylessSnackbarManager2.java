/*
 * Shows timed messages one at a time, each in a fresh snackbar supplied by the subclass. Each
 * snackbar is wrapped in an entry with its remaining seconds and an optional identifier, and
 * entries wait in a first-in-first-out queue. Each GuiUpdater tick takes time off the shown entry
 * only. When that entry expires or is destroyed, it is dismissed and the next queued entry that is
 * still live is shown. A message whose identifier equals that of the shown entry or a queued entry
 * updates that entry's text and timer in place instead of adding a new one.
 */
package com.misarel.mx.android.uiUtil.activityless;

import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.GuiUpdater;
import com.misarel.mx.android.uiUtil.abstraction.ISnackbarManager;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.time.TimeSpan;

import java.util.LinkedList;

public abstract class ActivitylessSnackbarManager2 extends OwnableScopeObject implements ISnackbarManager
{
    /**
     * Entries not yet shown, oldest first. currentlyShownEntry is null while nothing is on screen.
     */
    private final LinkedList<TempShowEntry> pendingEntryQueue;
    private TempShowEntry currentlyShownEntry;

    public ActivitylessSnackbarManager2(IScopeHolder scope, GuiUpdater guiUpdater)
    {
        if(scope == null) {
            throw new NullArgumentException("scope");
        }
        if(guiUpdater == null) {
            throw new NullArgumentException("guiUpdater");
        }
        setParent(scope);
        pendingEntryQueue = new LinkedList<TempShowEntry>();
        // Each DeltaTimePassed event passes the elapsed seconds to onUpdate.
        guiUpdater.DeltaTimePassed.addScopedCallback(this, new Action1<Double>() {
            @Override
            public void invoke(Double arg) {
                onUpdate(arg);
            }
        });
    }

    /**
     * Leaves a live, unexpired entry alone. Otherwise the field is cleared before dismiss, so code
     * that dismiss calls back into sees nothing shown and may show another entry. The check that
     * follows then keeps this call from showing a second one.
     */
    private void handleCurrentlyShownEntryRefresh()
    {
        TempShowEntry replacementEntry = null;
        if(currentlyShownEntry != null) {
            if(!currentlyShownEntry.Instance.isDestroyed() && !currentlyShownEntry.hasExpired()) {
                return;
            }
            TempShowEntry discardedEntry = currentlyShownEntry;
            currentlyShownEntry = null;
            discardedEntry.Instance.dismiss();
            // dismiss() may have shown another entry re-entrantly
            if(currentlyShownEntry != null) {
                return;
            }
        }

        // Takes entries from the head and removes each one it inspects. It stops at the first
        // entry that is neither destroyed nor expired.
        while(!pendingEntryQueue.isEmpty()) {
            replacementEntry = pendingEntryQueue.getFirst();
            pendingEntryQueue.removeFirst();
            if(!replacementEntry.Instance.isDestroyed() && !replacementEntry.hasExpired()) {
                break;
            }
        }
        if(replacementEntry == null) {
            return;
        }
        currentlyShownEntry = replacementEntry;
        currentlyShownEntry.Instance.show();
    }


    /**
     * Time only runs while an entry is shown, so queued entries do not age. Example: a 3 s entry
     * with 0.5 s ticks reaches 0 after six ticks and is replaced on the sixth.
     */
    private void onUpdate(double dtInSeconds)
    {
        if(currentlyShownEntry == null) {
            return;
        }
        currentlyShownEntry.advanceTimeInSeconds(dtInSeconds);
        handleCurrentlyShownEntryRefresh();
    }



    @Override
    public final void showTempMessage(String message, TimeSpan duration, @Nullable Object identifier)  {
        if(hasDisposalStarted()) {
            return;
        }
        if(duration == null) {
            throw new NullArgumentException("duration");
        }
        message = ObjectOps.tryToString(message);

        if(identifier != null) {
            if(currentlyShownEntry != null) {
                if( ObjectOps.genericEquals(currentlyShownEntry.Identifier, identifier)) {
                    currentlyShownEntry.Instance.setMessage(message);
                    currentlyShownEntry.setRemainingDuration(duration);
                    handleCurrentlyShownEntryRefresh();
                    return;
                }
            }

            for(int i = 0; i < pendingEntryQueue.size(); i++) {
                TempShowEntry entry = pendingEntryQueue.get(i);
                if( ObjectOps.genericEquals(entry.Identifier, identifier)) {
                    entry.Instance.setMessage(message);
                    entry.setRemainingDuration(duration);
                    return;
                }
            }
        }
        // The new snackbar is re-parented to this manager, queued at the tail and shown at once if
        // nothing is on screen.
        ActivitylessSnackbar instance = instantiateNewInstance();
        instance.overwriteParent(this);
        instance.setMessage(message);
        pendingEntryQueue.addLast(new TempShowEntry(instance, duration, identifier));
        handleCurrentlyShownEntryRefresh();
    }








    /**
     * Pairs one snackbar with its remaining display time in seconds and an optional identifier
     * used for in-place updates.
     */
    private static final class TempShowEntry
    {
        public final ActivitylessSnackbar Instance;
        private double remainingDurationInSeconds;

        @Nullable
        public final Object Identifier;

        public TempShowEntry( ActivitylessSnackbar instance, TimeSpan duration, @Nullable Object identifier) {
            if(instance == null) {
                throw new NullArgumentException("instance");
            }
            if(duration == null) {
                throw new NullArgumentException("duration");
            }
            this.Instance = instance;
            this.Identifier = identifier;
            setRemainingDuration(duration);
        }

        public void advanceTimeInSeconds(double amount) {
            // Clamped at 0, so the time never goes negative. Example: 0.2 s left with a 0.5 s tick
            // gives 0, and the entry counts as expired.
            remainingDurationInSeconds = Math.max(0, remainingDurationInSeconds - amount);
        }

        public boolean hasExpired() {
            return remainingDurationInSeconds <= 0;
        }

        public void setRemainingDuration(TimeSpan arg) {
            // Overwrites the remaining time with the whole new duration in seconds; it does not
            // add to what is left.
            this.remainingDurationInSeconds = arg.toDouble(TimeUnit.SECONDS);
        }
    }
    /**
     * Called once for each message that did not match an existing entry, and must return a new
     * snackbar each time.
     */
    protected abstract ActivitylessSnackbar instantiateNewInstance();
}
