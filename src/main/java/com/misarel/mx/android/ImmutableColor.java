package com.misarel.mx.android;

import android.graphics.Color;

import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.graphics.IColor01;

/**
 * An immutable RGBA color with each component clamped to [0, 1].
 */
@Deprecated
public final class ImmutableColor implements IColor01
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	/**
	 * Makes a Color instance with each component clamped to [0, 1].
	 */
	private ImmutableColor(float r, float g, float b, float a)
	{
		// Every component is clamped on construction, so lerp, newFromInt and withAlpha can never
		// yield values outside [0, 1].
		R = fp.clamp01(r);
		G = fp.clamp01(g);
		B = fp.clamp01(b);
		A = fp.clamp01(a);
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Properties">
	public final float R;
	
	@Override
	public float getR()
	{
		return R;
	}
	
	public final float G;
	
	@Override
	public float getG()
	{
		return G;
	}
	
	public final float B;
	
	@Override
	public float getB()
	{
		return B;
	}
	
	public final float A;
	
	@Override
	public float getA()
	{
		return A;
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Constants (default-initialized)">
	
	public static final ImmutableColor BLACK = new ImmutableColor(0.f, 0.f, 0.f, 1.f);
	public static final ImmutableColor WHITE = new ImmutableColor(1.f, 1.f, 1.f, 1.f);
	public static final ImmutableColor RED = new ImmutableColor(1.f, 0.f, 0.f, 1.f);
	public static final ImmutableColor GREEN = new ImmutableColor(0.f, 1.f, 0.f, 1.f);
	public static final ImmutableColor BLUE = new ImmutableColor(0.f, 0.f, 1.f, 1.f);
	/**
	 * Components are fractions, not bytes; 0.92 maps to about 235 in toInt.
	 */
	public static final ImmutableColor YELLOW = new ImmutableColor(1.f, 0.92f, 0.016f, 1.f);
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	
	/**
	 * Tween linearly between a and b by the given percentage (0-1).
	 *
	 * @param a First Color
	 * @param b Second Color
	 * @param t Input percent (0-1)
	 *
	 * @return Returns the resulting Color
	 */
	public static ImmutableColor lerp(ImmutableColor a, ImmutableColor b, float t)
	{
		// t is not clamped here, but each result is clamped by the constructor, so t beyond [0, 1]
		// extrapolates and then saturates.
		return newFromRGBA(
				fp.lerp(a.R, b.R, t),
				fp.lerp(a.G, b.G, t),
				fp.lerp(a.B, b.B, t),
				fp.lerp(a.A, b.A, t));
	}
	
	/**
	 * Creates a new <b>ImmutableColor</b> instance from an integer color.
	 */
	public static ImmutableColor newFromInt(int color)
	{
		// Each 0–255 channel becomes a fraction, for example 0x80 becomes 128 / 255, about 0.502.
		return new ImmutableColor(
				Color.red(color) / 255f,
				Color.green(color) / 255f,
				Color.blue(color) / 255f,
				Color.alpha(color) / 255f);
	}
	
	/**
	 * Manually constructs a new <b>ImmutableColor</b> instance.
	 */
	public static ImmutableColor newFromRGBA(float red, float green, float blue, float clampedAlpha)
	{
		return new ImmutableColor(red, green, blue, clampedAlpha);
	}
	
	/**
	 * Converts to an <i>ARGB</i> integer color value.
	 */
	public int toInt()
	{
		// Color.argb takes alpha first, so the component order differs from the RGBA field order.
		return Color.argb(
				fp.from01ToInt255(A),
				fp.from01ToInt255(R),
				fp.from01ToInt255(G),
				fp.from01ToInt255(B));
	}
	
	// <editor-fold defaultstate="collapsed" desc="OVERRIDES & MODIFICATION">
	@Override
	public String toString()
	{
		// These throw, so instances cannot be used in string output, hash-based collections or
		// equality checks.
		throw new NotImplementedException();
	}
	
	@Override
	public int hashCode()
	{
		throw new NotImplementedException();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		throw new NotImplementedException();
	}
	
	/**
	 * Returns a new instance of <b>ImmutableColor</b> with only the alpha value changed.
	 *
	 * @param alphaValue The value that represents alpha (clamped to [0, 1]).
	 * @return New <b>ImmutableColor</b> instance.
	 */
	public ImmutableColor withAlpha(float alphaValue)
	{
		return new ImmutableColor(
				R,
				G,
				B,
				alphaValue);
	}
	// </editor-fold>
	
	// </editor-fold>
}
