/*
 * Classifies a proposed birthdate against two age limits and supplies the user-facing text for
 * each outcome. evaluate turns the whole years between the birthdate and today into a Result. That
 * Result's getFeedbackText then looks up the matching string resource through the SDK
 * environment's context.
 */
package com.misarel.onboarding.core.engine.utils;

import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.onboarding.api.OnboardingProperties;
import com.misarel.onboarding.core.R;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.user.api.UserConsentType;

import java.util.Objects;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public final class BirthdateValidation
{
    /**
     * Ages are whole years as counted by Joda's Years.yearsBetween. Ages from 13 to 15 inclusive
     * form the band where consent can be required.
     */
    public static final int CONSENT_REQ_AGE = 16;
    public static final int MIN_REQ_AGE = 13;

    public enum Result
    {
        OK,
        BELOW_MIN_REQ_AGE,
        AGE_CONSENT_REQUIRED;

        public String getFeedbackText()
        {
            switch (this)
            {
                case OK:
                    return "";
                case BELOW_MIN_REQ_AGE:
                    // Any literal MIN_REQ_AGE token in the resource text is replaced by the number
                    // 13.
                    return MisarelSdkDefaults
                            .getEnvironment()
                            .getContext()
                            .getString(R.string.sdk_birthdate_error)
                            .replace(
                                    "MIN_REQ_AGE",
                                    Integer.toString(MIN_REQ_AGE));
                case AGE_CONSENT_REQUIRED:
                    return MisarelSdkDefaults
                            .getEnvironment()
                            .getContext()
                            .getString(R.string.sdk_parental_consent_error);

                // Reached only by a constant with no case above. Debuggable builds throw so the
                // gap shows, and other builds get empty text.
                default:
                    if (MisarelSdkDefaults.getEnvironment().isDebuggable())
                    {
                        throw new NotImplementedException();
                    }
                    return "";
            }
        }
    }

    private BirthdateValidation()
    { }

    public static Result evaluate(
            final LocalDate proposal,
            final boolean alreadyRequiresAgeConsent)
    {
        Objects.requireNonNull(proposal, "proposal");

        // Years are counted up to today's date in the default time zone. A birthdate 12 years and
        // 11 months back counts as 12 and is rejected here, and a future birthdate gives a
        // negative count and is rejected too.
        if (Years.yearsBetween(proposal, new LocalDate()).getYears() < MIN_REQ_AGE)
        {
            return Result.BELOW_MIN_REQ_AGE;
        }
        else if (Years.yearsBetween(proposal, new LocalDate()).getYears() < CONSENT_REQ_AGE &&
                Years.yearsBetween(proposal, new LocalDate()).getYears() >= MIN_REQ_AGE &&
                !alreadyRequiresAgeConsent &&
                MisarelSdkDefaults.getConfiguration().getProperty(OnboardingProperties.PENDING_USER_CONSENT_CHANGE) != UserConsentType.AGE_CONSENT_GIVEN)
        {
            // Reached for ages 13 to 15 only when the caller has not already flagged consent and
            // the pending consent change in configuration is not AGE_CONSENT_GIVEN. For example,
            // 15 years with both checks clear lands here, while 16 or more always falls through to
            // OK.
            return Result.AGE_CONSENT_REQUIRED;
        }
        else
        {
            return Result.OK;
        }
    }
}
