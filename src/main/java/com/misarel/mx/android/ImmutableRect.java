/*
 * An immutable snapshot of integer rectangle edges, serving ReadableRect's getters from public
 * final fields. The static factories copy the values in. toMutable and toMutableFp return fresh
 * Rect or RectF objects, so changes to those objects never reach the snapshot.
 */
package com.misarel.mx.android;

import android.graphics.Rect;
import android.graphics.RectF;

public final class ImmutableRect extends ReadableRect
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private ImmutableRect(int left, int top, int right, int bottom)
	{
		Left = left;
		Top = top;
		Right = right;
		Bottom = bottom;
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Properties">
	public final int Left;
	
	@Override
	public int getLeft()
	{
		return Left;
	}
	
	public final int Top;
	
	@Override
	public int getTop()
	{
		return Top;
	}
	
	public final int Right;
	
	@Override
	public int getRight()
	{
		return Right;
	}
	
	public final int Bottom;
	
	@Override
	public int getBottom()
	{
		return Bottom;
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	// <editor-fold defaultstate="collapsed" desc="Helpers">
	public static ImmutableRect createFrom(Rect source)
	{
		// The four edges are copied at call time, so later changes to source do not affect the
		// result.
		return createFromLeftTopRightBottom(source.left, source.top, source.right, source.bottom);
	}
	
	public static ImmutableRect createFromLeftTopRightBottom(int left, int top, int right, int bottom)
	{
		return new ImmutableRect(left, top, right, bottom);
	}
	// </editor-fold>
	
	public Rect toMutable()
	{
		return new Rect(Left, Top, Right, Bottom);
	}
	
	public RectF toMutableFp()
	{
		// Each int edge widens to float, which is exact for magnitudes up to 2^24.
		return new RectF(Left, Top, Right, Bottom);
	}
	// </editor-fold>
}
