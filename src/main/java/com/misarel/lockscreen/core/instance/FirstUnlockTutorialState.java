/*
 * States of the first-unlock tutorial. ACTIVE and ACTIVE_PENDING_USER_INPUT both count as active;
 * INACTIVE and DISMISSED do not.
 */
package com.misarel.lockscreen.core.instance;

public
enum FirstUnlockTutorialState
{
    INACTIVE,
    ACTIVE,
    ACTIVE_PENDING_USER_INPUT,
    DISMISSED;

    public boolean impliesIsActive()
    {
        switch (this)
        {
            case ACTIVE:
            {
                return true;
            }

            case ACTIVE_PENDING_USER_INPUT:
            {
                return true;
            }

            default:
            {
                return false;
            }
        }
    }
}
