package com.misarel.mx.android.environmentUtil;

import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import java.util.Hashtable;

/**
 * A finished enumeration of states that a ready to read {@link android.telephony.TelephonyManager}
 * can be in which details whether device have access to {@link android.telephony.TelephonyManager#getSimSerialNumber() sim-serial}
 * or not.
 */
public enum SimCardState {
	// --- Enumerants: --- //
	READY(TelephonyManager.SIM_STATE_READY),
	/**
	 * Each member keeps its TelephonyManager code, so lookup by code goes through
	 * stateCodeBindings.
	 */
	ABSENT(TelephonyManager.SIM_STATE_ABSENT),
	NETWORK_LOCKED(TelephonyManager.SIM_STATE_NETWORK_LOCKED),
	PIN_REQUIRED(TelephonyManager.SIM_STATE_PIN_REQUIRED),
	PUK_REQUIRED(TelephonyManager.SIM_STATE_PUK_REQUIRED),
	/** The <code>TelephonyManager</code> was ready to read but the state was unknown. */
	UNKNOWN(TelephonyManager.SIM_STATE_UNKNOWN),
	/** The unset state. */
	NULL(null);
	// ------------------ //

	// --- Fields: --- //
	/** The raw value assigned to this member. <code>null</code> if the member is not backed by a value. */
	public final @Nullable Integer Code;
	// -------- //

	// --- Ctor: --- //
	SimCardState(@Nullable Integer code) {
		Code = code;
	} // ctor
	// ------------ //

	// --- Interface: --- //
	public static SimCardState from(TelephonyManager telephonyManager) {
		// getSimState returns an int, so this path never produces NULL.
		return fromNullableCode(telephonyManager.getSimState());
	} // from(...)

	public static SimCardState fromNullableCode(@Nullable Integer code) {
		if (code == null) {
			return NULL;
		} // if

		// Codes not mapped here, such as newer platform states, fall back to UNKNOWN.
		if (!stateCodeBindings.containsKey(code)) {
			return UNKNOWN;
		} //if

		SimCardState result = stateCodeBindings.get(code);

		return result;
	} // fromNullableCode(...)

	public boolean impliesIsAccessible() {
		switch (this) {
			// Only READY counts as accessible; locked, absent and unknown states do not.
			case READY: return true;
			default: return false;
		} // switch//
	} // impliesIsAccessible()
	// ------------------- //

	// --- Utils: --- //
	private final static Hashtable<Integer, SimCardState> stateCodeBindings;
	static {
		stateCodeBindings = new Hashtable<>();
		for (SimCardState member : values()) {
			// NULL has no code and is left out, so the table holds only real codes.
			if (member.Code == null) continue;
			stateCodeBindings.put(member.Code, member);
		} // for
	} // static ctor
	// ----------- //
}
