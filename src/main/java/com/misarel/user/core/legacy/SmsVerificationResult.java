/*
 * Outcome of checking an SMS code: the code, whether the server accepted it, and the user id it
 * returned.
 */
package com.misarel.user.core.legacy;

import androidx.annotation.Nullable;

import com.misarel.mx.java.exceptions.InvalidOperationException;

public final class SmsVerificationResult {

    public final String receivedSmsCode;
    public final boolean isSuccessful;

    @Nullable
    private final Integer receivedUserId;

    /**
     * Package-private, so results are only made inside this package, here by
     * SmsVerificationRequest.
     */
    SmsVerificationResult(String receivedSmsCode, boolean isSuccessful, @Nullable Integer receivedUserId) {
        this.receivedSmsCode = receivedSmsCode;
        this.isSuccessful = isSuccessful;
        this.receivedUserId = receivedUserId;
    }

    /**
     * The id is only defined for a successful check; asking on a failed one throws
     * InvalidOperationException instead of returning a value.
     */
    public int getReceivedUserId() {
        if (!isSuccessful) {
            throw new InvalidOperationException("!isSuccessful");
        }
        return receivedUserId;
    }

    @Override
    public String toString() {
        return "SmsVerificationResult{" +
                ", receivedSmsCode='" + receivedSmsCode + '\'' +
                ", receivedUserId=" + receivedUserId +
                ", isSuccessful=" + isSuccessful+
                '}';
    }
}
