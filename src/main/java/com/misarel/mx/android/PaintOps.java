/*
 * Sets a Paint's alpha from a 0-to-1 value, converting it through fp.from01ToInt255 to the 0-255
 * integer that Paint takes.
 */
package com.misarel.mx.android;

import android.graphics.Paint;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.fp;

public final class PaintOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private PaintOps()
	{
	}
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	public static void setAlpha01(Paint target, float value)
	{
		target.setAlpha(fp.from01ToInt255(value));
	}
	
	public static void setAlpha01(Paint target, float value, Func1<Float, Float> remapFunction)
	{
		// The remap runs before conversion, so a curve such as an ease-in shapes the value first.
		setAlpha01(target, remapFunction.invoke(value));
	}
	// </editor-fold>
}
