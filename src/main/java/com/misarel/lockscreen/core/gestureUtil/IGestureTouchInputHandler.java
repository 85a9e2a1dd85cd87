/*
 * Callbacks for the phases of a gesture: start, updates, completion or abort, disqualification or
 * selection, and a final cleanup. Each method has an empty default, so implementers override only
 * the phases they need.
 */
package com.misarel.lockscreen.core.gestureUtil;

import android.view.View;

public interface IGestureTouchInputHandler {
	
	default void onGestureStart(final View eventView, final TouchInfo startTouchInfo, final boolean definitelyFromInterceptHandler) {}
	default void onGestureUpdate(final View eventView, final TouchDragInfo touchDragInfo, final boolean definitelyFromInterceptHandler) {}
	default void onGestureCompleted(final View eventView, final TouchDragInfo touchDragInfo) {}
	default void onGestureAborted(final View eventView) {}
	default void onGestureDisqualified(final View eventView) {}
	default void onGestureSelected(final View eventView) {}
	default void onPostGestureCleanup(final boolean wasForceEnded) {}
	
}
