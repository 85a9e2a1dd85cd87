/*
 * Onboarding service failure that hands its result and message to ServiceFailure, rejects a null
 * message, and may carry a registration error.
 */
package com.misarel.onboarding.api;

import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;

class OnboardingFailure extends ServiceFailure {

    RegistrationError registrationError;
    public OnboardingFailure(ServiceResult error, String message) {
        super(error, message);
        // fails on a null message
        message.hashCode();
    }
}
