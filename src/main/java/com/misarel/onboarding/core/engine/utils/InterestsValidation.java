/*
 * Checks that at least three interests in a list are active and gives feedback text for the
 * outcome. evaluate relies on countActiveInterests for the tally.
 */
package com.misarel.onboarding.core.engine.utils;

import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.user.api.Interest;

import java.util.List;

public final class InterestsValidation
{
    public enum Result
    {
        OK,
        TOO_FEW;

        /**
         * TOO_FEW has no case of its own, so it reaches default. Debuggable builds throw
         * NotImplementedException, and other builds get empty text.
         */
        public String getFeedbackText()
        {
            switch (this)
            {
                case OK:
                    return "";
                default:
                    if (MisarelSdkDefaults.getEnvironment().isDebuggable())
                    {
                        throw new NotImplementedException();
                    }
                    return "";
            }
        }
    }

    public static final int MINIMUM_SELECTED_COUNT = 3;

    private InterestsValidation()
    { }

    public static int countActiveInterests(final List<Interest> interests)
    {
        int countActive = 0;

        // An empty list counts 0, and a null list throws NullPointerException from the loop.
        for ( Interest interest : interests)
        {
            if (interest.isActive())
            {
                ++countActive;
            }
        }

        return countActive;
    }

    public static Result evaluate(final List<Interest> interests)
    {
        // For example, 2 active out of 10 gives TOO_FEW, while exactly 3 gives OK.
        if (countActiveInterests(interests) >= MINIMUM_SELECTED_COUNT)
        {
            return Result.OK;
        }
        else
        {
            return Result.TOO_FEW;
        }
    }
}
