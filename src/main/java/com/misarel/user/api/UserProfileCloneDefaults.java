/*
 * Static bodies for UserProfileClone's default consent methods, taking the clone as an explicit
 * argument.
 */
package com.misarel.user.api;

public final class UserProfileCloneDefaults {

    /**
     * A null getUserConsent result stops the check early and yields false.
     */
    public static boolean checkConsent(UserProfileClone clone, UserConsentType consentType) {
        return clone.getUserConsent() != null && clone.getUserConsent().checkConsent(consentType);
    }

    public static void clearConsent(UserProfileClone clone) {
        clone.setConsent(UserConsentType.AGE_CONSENT_GIVEN, false);
        clone.setConsent(UserConsentType.TERMS_AND_CONDITIONS_CONSENT_GIVEN, false);
    }

}
