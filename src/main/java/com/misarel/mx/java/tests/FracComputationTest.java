package com.misarel.mx.java.tests;

import com.misarel.mx.java.fp;

/**
 * Tests multiple cases for fraction computation with range.
**/
final class FracComputationTest
{
	//Static methods [Private]
		private static void doComputation(float v, float minRng, float maxRng)
		{
			System.out.println(v + " -> [" + minRng + ", " + maxRng + "] -> " + fp.fracEps(v, minRng, maxRng));
		}
	
	//Main method
		public static void main(String[] args)
		{
			//CASE A: Normalized range, normalized values
			{
				// The normalized cases probe the range bounds and values one or more whole range
				// lengths outside them on both sides.
				doComputation(-1f, 0, 1); //Negative portion and range limit
				doComputation(0f, 0, 1); //Valid range limit
				doComputation(0.5f, 0, 1); //Ordinary positive value
				doComputation(1.5f, 0, 1); //Overflow value
				doComputation(2.5f, 0, 1); //Overflow value
				doComputation(5f, 0, 1); //Overflow value
				doComputation(-5f, 0, 1); //Negative portion and range limit
				doComputation(-5.6f, 0, 1); //Negative portion and range limit
			}
			
			//CASE B: Reference rotation
			{
				// 368 is one full 360-degree turn plus 8, so it lies 188 beyond the 180 bound;
				// -368 mirrors it on the negative side.
				doComputation(368f, -180, 180);
				doComputation(-368f, -180, 180);
			}
		}
}
