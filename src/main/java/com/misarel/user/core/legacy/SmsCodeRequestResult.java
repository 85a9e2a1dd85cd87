/*
 * Immutable result handed to SmsCodeRequest subclasses, holding the target number, how the request
 * ended and the device code. SmsCodeRequest fills the device code only for SUCCESSFUL and leaves
 * it null otherwise.
 */
package com.misarel.user.core.legacy;

import com.misarel.mx.java.markerAnnotations.Nullable;

public final class SmsCodeRequestResult {

    public final String DestPhoneNumber;
    public final Value _Value;

    public final String ReceivedDeviceCode;

    public enum Value {
        SUCCESSFUL,
        CANCELLED,
        DESTROYED,
        FAILED_REST_EXCHANGE
    }

    /**
     * Stores the values as given, without checks.
     */
    public SmsCodeRequestResult(String destPhoneNumber, Value value, @Nullable String receivedDeviceCode) {
        DestPhoneNumber = destPhoneNumber;
        _Value = value;
        ReceivedDeviceCode = receivedDeviceCode;
    }

    @Override
    public String toString() {
        return "SmsCodeRequestResult{" +
                "DestPhoneNumber='" + DestPhoneNumber + '\'' +
                ", _Value=" + _Value +
                ", ReceivedDeviceCode=" + ReceivedDeviceCode +
                '}';
    }
}
