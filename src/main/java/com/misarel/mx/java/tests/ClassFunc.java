/*
 * Func whose invoke passes its stored class to ParameterTypeAcquisitionTests.staticGetType, then
 * returns that same class.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.elements.primitive.Func;

public final class ClassFunc implements Func
{
	public final Class targetClass;

	public ClassFunc( Class targetClass )
	{
		this.targetClass = targetClass;
	}

	@Override
	public final Object invoke()
	{
		ParameterTypeAcquisitionTests.staticGetType( targetClass );
		return targetClass;
	}
}
