/*
 * Maps a numeric service result code to a localized error message read from the SDK environment's
 * context. The code is converted with ServiceResult.byId, and each known failure picks its own
 * string resource. Every other result yields the generic something-went-wrong text.
 */
package com.misarel.onboarding.core.engine.utils;

import com.misarel.onboarding.core.R;
import com.misarel.sdk.api.MisarelSdkDefaults;
import com.misarel.sdk.javalib.callbacks.ServiceResult;

public class ErrorValidation
{
    public static String getErrorMessage(int errorCode)
    {
        // Starts with the generic message, so any branch that does not replace it returns this
        // text.
        String errorMessage = MisarelSdkDefaults
                .getEnvironment()
                .getContext()
                .getString(R.string.sdk_error_something_went_wrong);

        switch (ServiceResult.byId(errorCode))
        {
            // A success code leaves the generic message in place, so nothing here returns an empty
            // or neutral string for it.
            case OK:
                break;

            case OPERATION_NOT_ALLOWED:
                errorMessage = MisarelSdkDefaults
                        .getEnvironment()
                        .getContext()
                        .getString(R.string.sdk_error_operation_not_allowed);
                break;
            case NO_NETWORK:
                errorMessage = MisarelSdkDefaults
                        .getEnvironment()
                        .getContext()
                        .getString(R.string.sdk_error_no_network);
                break;
            case SERVER_ERROR:
                errorMessage = MisarelSdkDefaults
                        .getEnvironment()
                        .getContext()
                        .getString(R.string.sdk_error_server);
                break;
            case NO_SERVER:
                errorMessage = MisarelSdkDefaults
                        .getEnvironment()
                        .getContext()
                        .getString(R.string.sdk_error_no_server);
                break;
            case NO_AUTHORIZATION:
                errorMessage = MisarelSdkDefaults
                        .getEnvironment()
                        .getContext()
                        .getString(R.string.sdk_error_no_auth);
                break;
            // Results without a branch of their own get the same generic text as the initial
            // value, so this assignment changes nothing in effect.
            default:
                errorMessage = MisarelSdkDefaults
                        .getEnvironment()
                        .getContext()
                        .getString(R.string.sdk_error_something_went_wrong);
                break;
        }

        return errorMessage;
    }
}
