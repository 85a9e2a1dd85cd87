/*
 * Holds the reason, description, importance and timestamp of a process exit in one value. It can
 * be filled from a platform ApplicationExitInfo on Android 11 (API 30) and later, from a bare
 * reason, or step by step through the nested Builder. Every field except reason is marked nullable
 * and stays null when nothing sets it. The Builder writes into one private prototype and hands out
 * a clone of it on each build. toString reads the timestamp as milliseconds through Timestamp.
 */
package com.misarel.mx.android.processUtil;

import android.annotation.TargetApi;
import android.app.ApplicationExitInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import com.misarel.mx.java.time.Timestamp;

public final class AppCompatExitInfo extends AbstractCloneable<AppCompatExitInfo> {
    @Nullable
    private String description;
    @Nullable
    private Integer importance;
    /**
     * Set by both public constructors; on the Builder path it stays null until setReason is
     * called.
     */
    private AppCompatExitReason reason;
    @Nullable
    private Long timestamp;

    /**
     * Used only for the Builder's prototype, so all four fields start null there.
     */
    private AppCompatExitInfo() {
    }

    // region ---- Getters/setters
    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Integer getImportance() {
        return importance;
    }

    public AppCompatExitReason getReason() {
        return reason;
    }

    @Nullable
    public Long getTimestamp() {
        return timestamp;
    }
    // endregion

    // region ---- Constructors
    public AppCompatExitInfo(final AppCompatExitReason reason) {
        this.reason = reason;
    }

    @TargetApi(Build.VERSION_CODES.R)
    public AppCompatExitInfo(final ApplicationExitInfo api30ExitInfo) {
        // The platform gives the reason as an int constant, which fromConstValue maps to the
        // matching AppCompatExitReason.
        reason = AppCompatExitReason.fromConstValue(api30ExitInfo.getReason());
        description = api30ExitInfo.getDescription();
        // The platform value is wall-clock milliseconds, which is why toString converts it with
        // TimeUnit.MILLISECONDS.
        timestamp = api30ExitInfo.getTimestamp();
        importance = api30ExitInfo.getImportance();
    }
    // endregion

    // region ---- Object
    @NonNull
    @Override
    public String toString() {
        return new ToStringBuilder()
            .setRepresentedClass(AppCompatExitInfo.class)
            .appendProperty("reason", reason)
            .appendProperty("description", description)
            .appendProperty("timestamp", timestamp == null ?
                null :
                Timestamp.fromUnit(TimeUnit.MILLISECONDS, timestamp).toStringLong())
            .appendProperty("importance", importance)
            .toString();
    }
    // endregion

    // ---------------------------------------------------------------------------------------------
    // region ---- Builder
    public static final class Builder {
        /**
         * Every setter writes into this one instance, and it is never handed out directly.
         */
        private final AppCompatExitInfo newInstancePrototype = new AppCompatExitInfo();

        public AppCompatExitInfo build() {
            // Returns a clone, not the prototype that later setter calls keep writing into;
            // importance has no setter here, so it stays null on this path.
            return newInstancePrototype.clone();
        }

        public Builder setDescription(final String val) {
            newInstancePrototype.description = val;
            return this;
        }

        public Builder setReason(final AppCompatExitReason val) {
            newInstancePrototype.reason = val;
            return this;
        }

        public Builder setTimestamp(final Long val) {
            newInstancePrototype.timestamp = val;
            return this;
        }
    }
    // endregion
    // ---------------------------------------------------------------------------------------------
}
