/*
 * Consent flags packed into a nullable Integer, one bit per UserConsentType. A null value means
 * nothing is recorded: checkConsent then returns false and setConsent first turns it into 0. The
 * setters change this object and return it for chaining.
 */
package com.misarel.user.api;

import com.misarel.sdk.javalib.proguard.SdkKeep;

@SdkKeep
public class UserConsent {

    private Integer value;

    public UserConsent() {
    }

    public UserConsent(Integer value) {
        this.value = value;
    }

    public boolean checkConsent(UserConsentType type) {
        if(this.value == null) return false;
        // Value 3 with AGE_CONSENT_GIVEN (bit 1) masks with 2 and gives true.
        return (this.value & (1L << type.getBitNumber())) == 0 ? false : true;
    }

    public UserConsent clearConsent(UserConsentType type) {
       return setConsent(type, false);
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Unlike checkConsent, this unboxes value directly, so it throws NullPointerException while no
     * consent has been set.
     */
    public boolean has(UserConsentType type) {
        return (value.intValue() & (1 << type.getBitNumber())) != 0;
    }

    public UserConsent setConsent(UserConsentType type) {
       return setConsent(type, true);
    }

    /**
     * Starting from null, setting AGE_CONSENT_GIVEN gives 2; clearing
     * TERMS_AND_CONDITIONS_CONSENT_GIVEN (bit 0) then leaves 2.
     */
    public UserConsent setConsent(UserConsentType type, boolean consent) {
        if(this.value == null) this.value = 0;
        if(consent) {
            this.value |= (1 << type.getBitNumber());
        } else {
            this.value &= ~(1 << type.getBitNumber());
        }
        return this;
    }
}
