/*
 * Maps integer display-state ids to named states, each with an active flag and a short display
 * name.
 */
package com.misarel.sdk.androidlib.services;

public enum DisplayState {
	DISPLAY_STATE_UNKNOWN(0, false, "UNKNOWN"), DISPLAY_STATE_OFF(1, false, "OFF"), DISPLAY_STATE_ON(2, true, "ON"), DISPLAY_STATE_DOZE(3, false, "DOZE"), DISPLAY_STATE_DOZE_SUSPEND(4, false,
			"DOZE_SUSPEND"), DISPLAY_STATE_VR(5, true, "ON_VR"), DISPLAY_STATE_ON_SUSPEND(6, true, "ON_SUSPEND");

	/**
	 * Linear search by id; an id outside 0 to 6, such as 7 or -1, falls back to
	 * DISPLAY_STATE_UNKNOWN instead of failing.
	 */
	public static DisplayState getFrom(int displayState) {
		DisplayState[] states = values();
		for (DisplayState state : states) {
			if (state.id == displayState) {
				return state;
			}
		}
		return DISPLAY_STATE_UNKNOWN;
	}

	/**
	 * True only for the ON, ON_VR and ON_SUSPEND constants.
	 */
	boolean isActive;
	String friendlyName;

	int id;

	DisplayState(int id, boolean isActive, String friendlyName) {
		this.id = id;
		this.isActive = isActive;
		this.friendlyName = friendlyName;
	}

	public String getFriendlyName() {
		return friendlyName == null ? name() : friendlyName;
	}

	public int getId() {
		return id;
	}

	public boolean isActive() {
		return isActive;
	}
}
