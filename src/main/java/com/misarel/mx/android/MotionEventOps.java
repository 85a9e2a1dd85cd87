package com.misarel.mx.android;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.misarel.mx.java.markerAnnotations.PendingTests;
import com.misarel.mx.java.vecMathUtil.Vec2;

@SuppressWarnings("unused")
public final class MotionEventOps
{
	
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private MotionEventOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	
	/**
	 * A simple method that fetches the pointer ID of the current <b>MotionEvent's action</b>.
	 * @param subject The <b>MotionEvent</b> to read from.
	 */
	public static int getActionPointerId(MotionEvent subject)
	{
		// Gives the stable pointer id, not the index, so it can track one finger across later
		// events.
		return subject.getPointerId(subject.getActionIndex());
	}
	
	public static void getPositionOf(MotionEvent motionEvent, Vec2.Mutable output)
	{
		// Coordinates are relative to the view that got the event; the raw variants use screen
		// coordinates.
		output.set(motionEvent.getX(), motionEvent.getY());
	}
	
	public static void getRawPositionOf(MotionEvent motionEvent, Vec2.Mutable output)
	{
		output.set(motionEvent.getRawX(), motionEvent.getRawY());
	}
	
	// <editor-fold defaultstate="collapsed" desc="View space utilities">
	
	
	/**
	 * Checks whether the raw position of the event lies within the view's globally visible rect.
	 * @param subjectView A view of any variety for the check.
	 * @param windowSpaceEvent A raw position event in window space.
	 * @return True means this gesture is inside the visible bounds.
	 */
	@PendingTests
	public static boolean isWithinVisibleBoundsOf(View subjectView, MotionEvent windowSpaceEvent)
	{
		Rect visibleHotspot = new Rect();
		
		subjectView.getGlobalVisibleRect(visibleHotspot);
		
		// Raw coordinates are truncated toward zero to match the integer rect.
		return visibleHotspot.contains((int)windowSpaceEvent.getRawX(), (int)windowSpaceEvent.getRawY());
	}
	
	@PendingTests
	public static MotionEvent obtainInViewSpaceOf(View subjectView, MotionEvent windowSpaceEvent)
	{
		int[] location = new int[2];
		
		subjectView.getLocationInWindow(location);
		
		// Returns a new obtained event that the caller owns and should recycle; the input event is
		// left unchanged.
		MotionEvent holder = MotionEvent.obtain(windowSpaceEvent);
		
		// Subtracting the view's window location moves window coordinates into view coordinates,
		// for example window x 150 on a view at 100 gives 50.
		holder.offsetLocation(-location[0], -location[1]);
		
		return holder;
	}
	
	public static MotionEvent obtainInWindowSpaceFrom(View subjectView, MotionEvent viewSpaceEvent)
	{
		int[] location = new int[2];
		
		subjectView.getLocationInWindow(location);
		
		MotionEvent holder = MotionEvent.obtain(viewSpaceEvent);
		
		holder.offsetLocation(location[0], location[1]);
		
		return holder;
	}
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Vec2">
	
	public static Vec2.Mutable getPositionOf(MotionEvent motionEvent)
	{
		return new Vec2.Mutable(motionEvent.getX(), motionEvent.getY());
	}
	
	public static Vec2.Mutable getRawPositionOf(MotionEvent motionEvent)
	{
		return new Vec2.Mutable(motionEvent.getRawX(), motionEvent.getRawY());
	}
	// </editor-fold>
	// </editor-fold>
}
