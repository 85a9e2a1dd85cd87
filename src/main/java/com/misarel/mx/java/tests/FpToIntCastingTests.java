/*
 * Prints small positive and negative floats next to their (int) casts; the cast truncates toward
 * zero, so -0.6f gives 0 and -1.6f gives -1, where floor would give -1 and -2.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.StringOps;

/**
 * Tests the floating-point value cast-to-integer operation.
**/
final class FpToIntCastingTests
{
	//Static methods [Private]
		private static void evaluate(float input)
		{
			System.out.println(StringOps.formatCSharpStyle("evaluate(...) --> input: " + input + " -- output: " + (int) input));
		}
	
	//Main method
		public static void main(String[] args)
		{
			evaluate(0);
			evaluate(0.1f);
			evaluate(-0.5f);
			evaluate(-0.4f);
			evaluate(-0.6f);
			evaluate(1.1f);
			evaluate(-1.5f);
			evaluate(-1.4f);
			evaluate(-1.6f);
		}
}
