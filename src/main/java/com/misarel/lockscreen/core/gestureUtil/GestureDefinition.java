/*
 * Deprecated gesture predicate that judges a touch at three phases: its start, each progress step
 * and its end. Each check receives the event's view plus touch or drag data. Subclasses supply the
 * rules, and merge combines two definitions into one that passes a phase only when both pass.
 */
package com.misarel.lockscreen.core.gestureUtil;

import android.view.View;

import com.misarel.mx.java.exceptions.NullArgumentException;

@Deprecated
public abstract class GestureDefinition {
	
	public abstract boolean isValidInputStart(final View eventView, final TouchInfo touchInfo);
	public abstract boolean isValidInputProgress(final View eventView, final TouchDragInfo touchDragInfo);
	public abstract boolean isValidInputEnd(final View eventView, final TouchDragInfo touchDragInfo);
	
	/**
	 * Null arguments are rejected here, so a missing definition fails when the merge is built
	 * rather than on the first touch.
	 */
	public static GestureDefinition merge(final GestureDefinition a, final GestureDefinition b) {
		if(a == null) throw new NullArgumentException("a");
		if(b == null) throw new NullArgumentException("b");
		return new GestureDefinition() {
			
			///////////////////////////////////////////////////////////////
			////////// GestureDefinition : Override Methods ///////////////
			///////////////////////////////////////////////////////////////
			
			@Override
			public boolean isValidInputEnd(final View eventView, final TouchDragInfo touchDragInfo) {
				// The && short-circuits, so b is not consulted once a rejects; b cannot count on
				// seeing every event.
				return (a.isValidInputEnd(eventView, touchDragInfo) && b.isValidInputEnd(eventView, touchDragInfo));
			}
			@Override
			public boolean isValidInputProgress(final View eventView, final TouchDragInfo touchDragInfo) {
				return (a.isValidInputProgress(eventView, touchDragInfo) && b.isValidInputProgress(eventView, touchDragInfo));
			}
			@Override
			public boolean isValidInputStart(final View eventView, final TouchInfo touchInfo) {
				return (a.isValidInputStart(eventView, touchInfo) && b.isValidInputStart(eventView, touchInfo));
			}
			
		};
	}
	
}
