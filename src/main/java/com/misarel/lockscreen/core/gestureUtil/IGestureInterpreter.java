/*
 * Getter-based view of a gesture's settings, matching the fields of GestureInterpreterSetup. Only
 * the enabled check and the info string have defaults.
 */
package com.misarel.lockscreen.core.gestureUtil;

import com.misarel.mx.java.ClassOps;

public interface IGestureInterpreter {
	
	GestureDefinition getGestureDefinition();
	
	int getGesturePriorityLevel();
	
	String getGestureLabel();
	
	boolean disqualifiesRemainingGesturesIfHasHighestPriority();
	
	default boolean isGestureEnabled() {
		return true;
	}
	
	IGestureTouchInputHandler getGestureTouchInputHandler();
	
	default String composeGestureInterpreterInfoString() {
		// Without a label, this falls back to the implementing class's display name;
		// getGestureLabel is called twice here.
		return (
			"{ priority: " +
			getGesturePriorityLevel() +
			" | " +
			((getGestureLabel() != null) ? getGestureLabel() : ClassOps.composeDisplayNameFor(getClass())) +
			" }"
		);
	}
	
}
