/*
 * Mutable Serializable holder that pairs a build-info object with a crash-recovery flag and a
 * startup counter, with no behaviour of its own.
 */
package com.misarel.sdk.androidlib.ipc.events;

import com.misarel.sdk.androidlib.ipc.MisarelAppBuildInfo;

import java.io.Serializable;

public final class MisarelAppStartupMetadata implements Serializable {
    public MisarelAppBuildInfo buildInfo;
    public boolean hasRecoveredFromCrash;
    public int nSubsequentStartupWithSameBuildInfo;
}
