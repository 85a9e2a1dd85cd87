/*
 * An Action that captures a persistent timestamp and a time span at construction. Invoking it
 * passes both to LockScreenBackgroundNotificationManager.displayTimestamp.
 */
package com.misarel.lockscreen.core.processPersistence;

import com.misarel.mx.android.serializationUtil.specialized.PersistentTimestamp;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.time.TimeSpan;

public final
class NotificationTimestampAction
                                implements Action
{
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    //
    public final PersistentTimestamp  timestamp;

    /**
     * Passed alongside timestamp on every invoke; neither field is checked or changed here.
     */
    public final TimeSpan             timeSpan;


    ///////////////////////////////////////////////////////////////////////////
    // Init
    //
    public NotificationTimestampAction(
            PersistentTimestamp timestamp, TimeSpan timeSpan)
    {
        // Both references are stored as given, so later changes to the timestamp object are seen
        // when the action runs.
        this.timestamp = timestamp;
        this.timeSpan = timeSpan;
    }



    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    //
    @Override
    public final void invoke() {
        // Each invoke displays the same captured pair.
        LockScreenBackgroundNotificationManager.displayTimestamp(timestamp, timeSpan);
    }
}
