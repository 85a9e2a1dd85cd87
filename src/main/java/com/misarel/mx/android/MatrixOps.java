/*
 * Applies android.graphics.Matrix operations to Vec2 and Vector2f values. The mul methods
 * transform a Vec2 in place: they take its float array, let the matrix map that array, write the
 * result back and return the same object. The pre and post methods concatenate a scale, inverse
 * scale, rotation or translation before or after the matrix's existing transform.
 */
package com.misarel.mx.android;

import android.graphics.Matrix;

import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.vecMathUtil.Vec2;
import javax.vecmath.Vector2f;

@SuppressWarnings("unused")
public final class MatrixOps
{
	// <editor-fold defaultstate="collapsed" desc="Constructors">
	private MatrixOps()
	{
	}

	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Methods">
	
	public static Vec2 mul(Matrix obtainedMatrix, Vec2 obtainedVector, Vec2.Mode mode)
	{
		switch (mode)
		{
			case POINT:
				return mulPoint(obtainedMatrix, obtainedVector);
			
			case VECTOR:
				return mulVector(obtainedMatrix, obtainedVector);
			
			default:
				throw new NotImplementedException();
		}
	}
	
	public static Vec2 mulPoint(Matrix obtainedMatrix, Vec2 obtainedVector)
	{
		float[] data = obtainedVector.toFloatArray();
		
		obtainedMatrix.mapPoints(data);
		
		return obtainedVector.set(data);
	}
	
	public static Vec2 mulVector(Matrix obtainedMatrix, Vec2 obtainedVector)
	{
		float[] data = obtainedVector.toFloatArray();
		
		// mapVectors ignores translation, while mapPoints applies it. For example, with a
		// translate of (5, 0), the point (1, 1) becomes (6, 1), but the vector (1, 1) stays (1,
		// 1).
		obtainedMatrix.mapVectors(data);
		
		return obtainedVector.set(data);
	}
	
	public static void postInvScaleTo(Matrix css, Vector2f s)
	{
		// A zero scale component divides to infinity in float arithmetic rather than throwing.
		css.postScale(1.f / s.x, 1.f / s.y);
	}
	
	public static void postRotateTo(Matrix css, float rotationInDegs, Vector2f pivotPoint)
	{
		css.postRotate(rotationInDegs, pivotPoint.x, pivotPoint.y);
	}
	
	public static void postScaleTo(Matrix css, Vector2f s)
	{
		css.postScale(s.x, s.y);
	}
	
	public static void postTranslateTo(Matrix css, Vector2f delta)
	{
		css.postTranslate(delta.x, delta.y);
	}
	
	public static void preInvScaleTo(Matrix css, Vector2f s)
	{
		css.preScale(1.f / s.x, 1.f / s.y);
	}
	
	public static void preRotateTo(Matrix css, float rotationInDegs, Vector2f pivotPoint)
	{
		css.preRotate(rotationInDegs, pivotPoint.x, pivotPoint.y);
	}
	
	public static void preScaleTo(Matrix css, Vector2f s)
	{
		css.preScale(s.x, s.y);
	}
	
	public static void preTranslateTo(Matrix css, Vector2f delta)
	{
		css.preTranslate(delta.x, delta.y);
	}
	
	public static void setTranslationOf(Matrix css, Vec2 x)
	{
		css.setTranslate(x.getX(), x.getY());
	}
	// </editor-fold>
}
