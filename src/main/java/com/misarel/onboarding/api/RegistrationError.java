package com.misarel.onboarding.api;

/**
 * Package-private, so only code in com.misarel.onboarding.api can name these errors, e.g. through
 * OnboardingFailure.registrationError.
 */
enum RegistrationError {
    PHONE_NUMBER_REJECTED,

    // Too many attempts
    TOO_MANY_ATTEMPTS,

}
