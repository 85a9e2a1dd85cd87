/*
 * Maps TelephonyManager call-state codes to enum constants and back. asInt returns the stored
 * code, and fromCode looks the code up in a table built from all values.
 */
package com.misarel.mx.android.environmentUtil;

import android.telephony.TelephonyManager;

import com.misarel.mx.java.HashtableOps;
import com.misarel.mx.java.interfaces.IAssignableAsInt;

import java.util.Map;

public enum CallState implements IAssignableAsInt {
    IDLE(TelephonyManager.CALL_STATE_IDLE),
    RINGING(TelephonyManager.CALL_STATE_RINGING),
    OFFHOOK(TelephonyManager.CALL_STATE_OFFHOOK);

    private final static Map<Integer, CallState> ASSOCIATED_CODE_BINDINGS = HashtableOps.newIntLookupTable(CallState.values());

    public static CallState fromCode(int callStateCode) {
        // A code that is not bound to any constant yields null from this map lookup.
        return ASSOCIATED_CODE_BINDINGS.get(callStateCode);
    }

    private final int associatedTelephonyManagerCode;

    CallState(int associatedTelephonyManagerCode) {
        this.associatedTelephonyManagerCode = associatedTelephonyManagerCode;
    }

    /**
     * Same as {@link TelephonyManager#getCallState()}.
     */
    @Override
    public int asInt() {
        return associatedTelephonyManagerCode;
    }
}
