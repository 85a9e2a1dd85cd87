/*
 * Consent kinds, each mapped to its bit in UserConsent's value: terms is bit 0, age is bit 1.
 */
package com.misarel.user.api;

public enum UserConsentType {
    TERMS_AND_CONDITIONS_CONSENT_GIVEN(0), AGE_CONSENT_GIVEN(1);

    private int bitNumber;

    UserConsentType(int bitNumber) {
        this.bitNumber = bitNumber;
    }

    public int getBitNumber() {
        return bitNumber;
    }
}
