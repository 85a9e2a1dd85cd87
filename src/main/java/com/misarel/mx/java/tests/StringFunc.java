/*
 * Func whose invoke passes its stored text to ParameterTypeAcquisitionTests.staticGetText, then
 * returns that same string.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.elements.primitive.Func;

public final class StringFunc implements Func
{
	public final String text;

	public StringFunc( String text )
	{
		this.text = text;
	}

	@Override
	public final Object invoke()
	{
		ParameterTypeAcquisitionTests.staticGetText( text );
		return text;
	}
}
