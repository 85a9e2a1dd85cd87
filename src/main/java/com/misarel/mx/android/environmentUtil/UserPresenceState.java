/*
 * The three presence levels that UserPresenceStateTracker derives from screen and keyguard state.
 */
package com.misarel.mx.android.environmentUtil;

public enum UserPresenceState {
	ABSENT,
	BEHIND_KEYGUARD,
	PRESENT
}
