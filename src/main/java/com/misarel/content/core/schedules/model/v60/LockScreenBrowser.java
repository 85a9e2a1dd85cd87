/*
 * A browser action whose targetId is a bit mask: bit 1 turns on history browsing and bit 2 channel
 * browsing. The channel number is kept as a String target.
 */
package com.misarel.content.core.schedules.model.v60;

public class LockScreenBrowser extends InterAction<LockScreenBrowser>
{
    private static final int BROWSE_HISTORY= 1;
    private static final int BROWSE_CHANNEL= 2;

    /**
     * Example: targetId 3 enables both, and 2 enables only the channel.
     */
    public boolean browseChannel() { return (getTargetId() & BROWSE_CHANNEL) != 0; }
    public boolean browseHistory() { return (getTargetId() & BROWSE_HISTORY) != 0; }

    public Integer channel()
    {
        if (!browseChannel())
            return null;
        else
        {
            try
            {
                // A null or non-numeric target gives null instead of throwing.
                return Integer.valueOf(getTarget());
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }

    public LockScreenBrowser()
    {
        super(ACTION_BROWSER);
    }
}
