/*
 * Static empty callback bodies: each of the three methods ignores its listener and does nothing.
 */
package com.misarel.mx.android.environmentUtil;

public final class ChangeListenerDefaults {
	
	public static void onTurnedOn(final DisplayStateNotifier.ChangeListener cl) { }
	
	public static void onTurnedOff(final DisplayStateNotifier.ChangeListener cl) { }
	
	public static void onChange(final DisplayStateNotifier.ChangeListener cl) { }
}
