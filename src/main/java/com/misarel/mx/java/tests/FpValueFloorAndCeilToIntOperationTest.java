/*
 * Checks float and double floor and ceil to int, comparing a cast of Math.floor or Math.ceil
 * against the library's fp and dp helpers. Each evaluate_* overload computes one result, compares
 * it with a caller-given expected int and prints the input, output and OK or FAIL. doFloorTest and
 * doCeilTest feed the same inputs and expectations to the standard and library variants, first
 * with values of zero and above, then with values around zero and below. main runs floor before
 * ceil, separated by blank lines and a divider.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.dp;
import com.misarel.mx.java.fp;

/**
 * Documents different behaviors of floating-point value to integer ceil and floor, using the standard way
 * and the MX way.
**/
final class FpValueFloorAndCeilToIntOperationTest
{
	//Static methods [Private]
		private static void evaluate_standardCeil(float input, int desiredOutput)
		{
			// Math.ceil takes a double, so the float widens first and the cast only drops an
			// already-integral fraction; 1.00001f gives 2.0 and then 2.
			int result = (int) Math.ceil(input);
			// The verdict is OK only on exact int equality with desiredOutput; input, result and
			// verdict go in the order of the {0}, {1} and {2} placeholders.
			System.out.println(StringOps.formatCSharpStyle("[32-bit floating-point, standard method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		private static void evaluate_standardFloor(float input, int desiredOutput)
		{
			// Floor rounds toward negative infinity, so -0.4f gives -1, where a plain cast would
			// give 0.
			int result = (int) Math.floor(input);
			System.out.println(StringOps.formatCSharpStyle("[32-bit floating-point, standard method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		private static void evaluate_mxCeil(float input, int desiredOutput)
		{
			int result = fp.ceilToInt(input);
			System.out.println(StringOps.formatCSharpStyle("[32-bit floating-point, MX method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		private static void evaluate_mxFloor(float input, int desiredOutput)
		{
			int result = fp.floorToInt(input);
			System.out.println(StringOps.formatCSharpStyle("[32-bit floating-point, MX method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		/**
		 * Double overload, chosen for double literals such as 1.34198 and 100000000.1; the cast to
		 * int is exact here because each expected value fits in an int.
		 */
		private static void evaluate_standardCeil(double input, int desiredOutput)
		{
			int result = (int) Math.ceil(input);
			System.out.println(StringOps.formatCSharpStyle("[64-bit floating-point, standard method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		private static void evaluate_standardFloor(double input, int desiredOutput)
		{
			int result = (int) Math.floor(input);
			System.out.println(StringOps.formatCSharpStyle("[64-bit floating-point, standard method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		private static void evaluate_mxCeil(double input, int desiredOutput)
		{
			int result = dp.ceilToInt(input);
			System.out.println(StringOps.formatCSharpStyle("[64-bit floating-point, MX method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		private static void evaluate_mxFloor(double input, int desiredOutput)
		{
			int result = dp.floorToInt(input);
			System.out.println(StringOps.formatCSharpStyle("[64-bit floating-point, MX method] IN: {0} -- OUT: {1} -- RESULT EVALUATION: {2}", input, result, (result == desiredOutput) ? "OK" : "FAIL"));
		}
		
		private static void doFloorTest()
		{
			// The int literal 0 converts to both float and double, and Java picks the more
			// specific float overload, so this line prints with the 32-bit label despite sitting
			// in the double group.
			evaluate_standardFloor(0, 0);
			evaluate_standardFloor(1.34198, 1);
			evaluate_standardFloor(1.00001, 1);
			evaluate_standardFloor(10000.00001, 10000);
			// 100000000.1 is a double literal, so the double overload keeps enough precision for
			// floor to return 100000000.
			evaluate_standardFloor(100000000.1, 100000000);
			System.out.println();
			evaluate_standardFloor(0f, 0);
			evaluate_standardFloor(1.34198f, 1);
			evaluate_standardFloor(1.00001f, 1);
			evaluate_standardFloor(10000f, 10000);
			// 100000000 is exactly representable as a float, so this float case still floors to
			// the expected value.
			evaluate_standardFloor(100000000f, 100000000);
			System.out.println();
			
			System.out.println("---");
			System.out.println();
			
			evaluate_mxFloor(0, 0);
			evaluate_mxFloor(1.34198, 1);
			evaluate_mxFloor(1.00001, 1);
			evaluate_mxFloor(10000.00001, 10000);
			evaluate_mxFloor(100000000.1, 100000000);
			System.out.println();
			evaluate_mxFloor(0f, 0);
			evaluate_mxFloor(1.34198f, 1);
			evaluate_mxFloor(1.00001f, 1);
			evaluate_mxFloor(10000f, 10000);
			evaluate_mxFloor(100000000f, 100000000);
			System.out.println();
			System.out.println();
			
			System.out.println("---");
			System.out.println();
			System.out.println();
			
			// Second group: values near zero and below, where floor and truncation differ; each
			// non-integral negative input expects the next lower integer.
			evaluate_standardFloor(0f, 0);
			evaluate_standardFloor(0.1f, 0);
			evaluate_standardFloor(-0.5f, -1); //Math.round(..) would print zero to this operation
			evaluate_standardFloor(-0.4f, -1);
			evaluate_standardFloor(-0.6f, -1);
			evaluate_standardFloor(1.1f, 1);
			evaluate_standardFloor(-1.5f, -2); //Math.round(..) would print -1 to this operation
			evaluate_standardFloor(-1.4f, -2);
			evaluate_standardFloor(-1.6f, -2);
			System.out.println();
			
			System.out.println("---");
			System.out.println();
			
			evaluate_mxFloor(0f, 0);
			evaluate_mxFloor(0.1f, 0);
			evaluate_mxFloor(-0.5f, -1); //Math.round(..) would print zero to this operation
			evaluate_mxFloor(-0.4f, -1);
			evaluate_mxFloor(-0.6f, -1);
			evaluate_mxFloor(1.1f, 1);
			evaluate_mxFloor(-1.5f, -2); //Math.round(..) would print -1 to this operation
			evaluate_mxFloor(-1.4f, -2);
			evaluate_mxFloor(-1.6f, -2);
		}
		
		private static void doCeilTest()
		{
			// As in the floor test, the int literal 0 selects the float overload.
			evaluate_standardCeil(0, 0);
			evaluate_standardCeil(1.34198, 2);
			evaluate_standardCeil(1.00001, 2);
			evaluate_standardCeil(10000.00001, 10001);
			evaluate_standardCeil(100000000.1, 100000001);
			System.out.println();
			evaluate_standardCeil(0f, 0);
			evaluate_standardCeil(1.34198f, 2);
			evaluate_standardCeil(1.00001f, 2);
			evaluate_standardCeil(10000f, 10001);
			evaluate_standardCeil(100000000f, 100000001); //Float precision limitation here
			System.out.println();
			
			System.out.println("---");
			System.out.println();
			
			evaluate_mxCeil(0, 0);
			evaluate_mxCeil(1.34198, 2);
			evaluate_mxCeil(1.00001, 2);
			evaluate_mxCeil(10000.00001, 10001);
			evaluate_mxCeil(100000000.1, 100000001);
			System.out.println();
			evaluate_mxCeil(0f, 0);
			evaluate_mxCeil(1.34198f, 2);
			evaluate_mxCeil(1.00001f, 2);
			evaluate_mxCeil(10000f, 10001);
			evaluate_mxCeil(100000000f, 100000001); //Float precision limitation here
			System.out.println();
			System.out.println();
			
			System.out.println("---");
			System.out.println();
			System.out.println();
			
			// Ceil rounds toward positive infinity, so inputs between -1 and 0 expect 0 and inputs
			// between -2 and -1 expect -1; Math.ceil(-0.4) returns -0.0, which casts to int 0.
			evaluate_standardCeil(0f, 0);
			evaluate_standardCeil(0.1f, 1);
			evaluate_standardCeil(-0.5f, 0);
			evaluate_standardCeil(-0.4f, 0);
			evaluate_standardCeil(-0.6f, 0);
			evaluate_standardCeil(1.1f, 2);
			evaluate_standardCeil(-1.5f, -1);
			evaluate_standardCeil(-1.4f, -1);
			evaluate_standardCeil(-1.6f, -1);
			System.out.println();
			
			System.out.println("---");
			System.out.println();
			
			evaluate_mxCeil(0f, 0);
			evaluate_mxCeil(0.1f, 1);
			evaluate_mxCeil(-0.5f, 0);
			evaluate_mxCeil(-0.4f, 0);
			evaluate_mxCeil(-0.6f, 0);
			evaluate_mxCeil(1.1f, 2);
			evaluate_mxCeil(-1.5f, -1);
			evaluate_mxCeil(-1.4f, -1);
			evaluate_mxCeil(-1.6f, -1);
		}
	
	//Main method
		public static void main(String[] args)
		{
			//CASE A: floor operation
			{
				// Floor runs first; the two tests share no state, so the order only affects the
				// output layout.
				doFloorTest();
			}
			
			System.out.println();
			System.out.println();
			System.out.println();
			System.out.println();
			
			System.out.println("---");
			
			System.out.println();
			System.out.println();
			System.out.println();
			System.out.println();
			
			//CASE B: ceil operation
			{
				doCeilTest();
			}
		}
}
