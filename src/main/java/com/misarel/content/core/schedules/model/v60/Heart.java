/*
 * A heart toggle stored as an integer value, where any non-zero value reads as on.
 */
package com.misarel.content.core.schedules.model.v60;

import com.misarel.content.core.schedules.adStreams.IAd;

public class Heart extends InterAction<Heart>
{
    Heart()
    {
        super(ACTION_HEART);
    }

    public boolean getState()
    {
        return (getValue() != 0);
    }

    /**
     * With read, returns the current state without writing. Otherwise it computes 0 or 1, saves it
     * through saveValue and sends a UserAction to the event collector. Example: current 1 with
     * toggle gives 1^1 = 0 and returns false.
     */
    public boolean value(IAd.Set state)
    {
        int targetState= this.getState() ? 1 : 0;
        if (state != IAd.Set.read)
        {
            switch (state)
            {
                case unCheck:
                    targetState= 0;
                    break;
                case check:
                    targetState= 1;
                    break;
                case toggle:
                    targetState^= 1;
            }
            this.saveValue(targetState);
            addUserAction(new UserAction(ACTION_LINK, targetState));
        }
        return (targetState != 0);
    }
}
