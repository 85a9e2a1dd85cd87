package com.misarel.sdk.androidlib.ipc.events;

import android.content.Intent;

import com.misarel.mx.android.IntentOps;

/**Identifies the format of the message contents.
 * {@link #GENERIC_MESSAGE} carries a header and up to three body strings.
 * {@link #CRASH_OCCURRENCE_METADATA} carries metadata captured for an app crash.
 * @see IGenericMessageEvent
 * @see IMisarelAppExceptionEvent*/
public enum MisarelAppMonitorEventFormat {
    /**
     * The enum value itself is stored as a Serializable extra, so renaming or removing a constant
     * breaks Intents that are read back.
     */
    GENERIC_MESSAGE,
    CRASH_OCCURRENCE_METADATA;

    /**
     * The key names MisarelAppMonitorEventType even though it carries the format; senders and
     * receivers must agree on this exact string.
     */
    private static final String INTENT_KEY = "com.misarel.androidCommon.MisarelAppMonitorEventType.INTENT_KEY";

    /**
     * Gives null when the extra is absent; a non-enum value under this key makes the cast throw.
     */
    public static MisarelAppMonitorEventFormat getFromIntent(final Intent src) {
        return (MisarelAppMonitorEventFormat)IntentOps.getSerializableExtraFrom(src, INTENT_KEY);
    }

    public void putInIntent(final Intent dest) {
        dest.putExtra(INTENT_KEY, this);
    }
}
