package com.misarel.user.core.legacy;

import com.misarel.mx.java.interfaces.IHasId;

public enum UserConsentItem implements IHasId {
    TERMS_AND_CONDITIONS_CONSENT_GIVEN (0),

    /**
     * The user confirms being old enough to be deemed an adult.
     */
    AGE_CONSENT_GIVEN (1)
    ;

    /**
     * The bit index is also the id, so ids follow the bit order.
     */
    UserConsentItem(int bitIndex) {
        BitIndex = bitIndex;
    }

    /**
     * Zero-based index beginning from the bit with the least significance.
     */
    public final int BitIndex;

    @Override
    public int getId() {
        return BitIndex;
    }

    /**
     * Binary value of this {@link UserConsentItem}, as an integer value in which this binary value is the only non-zero bit.
     */
    public int toBitField() {
        return 1 << BitIndex;
    }
}
