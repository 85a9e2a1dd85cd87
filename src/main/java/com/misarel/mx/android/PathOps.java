/*
 * Adds shapes held in other types to an android.graphics.Path. It unpacks a circle's center and
 * radius, or an integer Rect's edges, into Path's float-based add calls, which keep the given
 * winding direction.
 */
package com.misarel.mx.android;

import android.graphics.Path;
import android.graphics.Rect;

import com.misarel.mx.java.geometry.ICircle2f;

@SuppressWarnings("unused")
public final class PathOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private PathOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	public static void addCircleTo(Path target, ICircle2f source, Path.Direction dir)
	{
		target.addCircle(source.getCenterX(), source.getCenterY(), source.getRadius(), dir);
	}
	
	public static void addIntRectTo(Path target, Rect source, Path.Direction dir)
	{
		target.addRect(source.left, source.top, source.right, source.bottom, dir);
	}
	// </editor-fold>
}
