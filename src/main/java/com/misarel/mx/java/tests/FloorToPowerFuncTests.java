/*
 * Prints IntOps.floorToPowerOf for several base and value pairs: values that are exact powers (16,
 * 100), values between powers (24 for bases 2 and 10), and growing values for base 1024.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.IntOps;

/** Tests the floor-to-power operation. **/
final class FloorToPowerFuncTests
{
	//Static methods [Private]
		private static void evaluate(int base, int val)
		{
			System.out.println("evaluate(...) --> base: " + base + " value: " + val + " -- output: " + IntOps.floorToPowerOf(base, val));
		}
	
	//Main method
		public static void main(String[] args)
		{
			evaluate(2, 16);
			evaluate(2, 24);
			evaluate(10, 24);
			evaluate(10, 100);
			
			evaluate(1024, 2319);
			evaluate(1024, 231900);
			evaluate(1024, 2319000);
			evaluate(1024, 23190000);
		}
}
