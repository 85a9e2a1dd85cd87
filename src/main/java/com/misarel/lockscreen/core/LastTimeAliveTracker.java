/*
 * Keeps a timestamp in shared preferences that is refreshed periodically while the process runs,
 * so the next start can tell when the previous run was last known alive. The constructor first
 * reads the stored value as the previous session's mark. It then overwrites that value with now
 * and schedules itself to repeat on the main thread every update interval. Readers only get the
 * value captured at construction.
 */
package com.misarel.lockscreen.core;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.misarel.mx.android.HandlerOps;
import com.misarel.mx.android.serializationUtil.specialized.PersistentTimestamp;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.time.TimeSpan;
import com.misarel.mx.java.time.Timestamp;

public final class LastTimeAliveTracker {
    private final PersistentTimestamp currentSessionLastTimeAlive;
    /**
     * Snapshot taken before the first write; it is null when nothing had been stored under the key
     * yet.
     */
    private final Timestamp prevSessionLastTimeAlive;
    private final TimeSpan updateInterval;

    public LastTimeAliveTracker(
        SharedPreferences sharedPrefs,
        TimeSpan updateInterval
    ) {
        this.currentSessionLastTimeAlive = PersistentTimestamp.constructNew()
            .setFile(sharedPrefs)
            .setKey("com.misarel.lockscreen.core.LastTimeAliveTracker.currentSessionLastTimeAlive")
            .setNullable()
            .setInitialValue(null);

        // Must be read before onUpdateInterval runs below, otherwise it would hold this session's
        // fresh timestamp instead of the previous one.
        this.prevSessionLastTimeAlive = this.currentSessionLastTimeAlive.get();
        this.updateInterval = updateInterval;

        this.onUpdateInterval();
    }

    /**
     * Self-rescheduling loop with no stop condition: each run writes now and posts itself again.
     * Example: with a 60 s interval, a process ending 50 s after an update leaves a stored value
     * about 50 s older than its real end.
     */
    private void onUpdateInterval() {
        this.currentSessionLastTimeAlive.set(Timestamp.now());
        HandlerOps.postToMainAfter(this.updateInterval, this::onUpdateInterval);
    }

    @Nullable
    public Timestamp getPrevSessionLastTimeAlive() {
        return this.prevSessionLastTimeAlive;
    }

    @Nullable
    public Long getPrevSessionLastTimeAliveInMillisNullable() {
        @Nullable Timestamp prevSessionLastTimeAlive = this.prevSessionLastTimeAlive;
        // Returns null rather than zero when there was no previous session, so callers can tell
        // the two cases apart.
        if(prevSessionLastTimeAlive == null) {
            return null;
        }
        else {
            return prevSessionLastTimeAlive.toLong(TimeUnit.MILLISECONDS);
        }
    }
}
