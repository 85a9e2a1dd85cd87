package com.misarel.mx.java.tests;

import com.misarel.mx.java.IntOps;

/** Tests the digit count operation. **/
final class DigitCountTests
{
	//Static methods
		/**
		 * Evaluates the digit count operation.
		 * 
		 * @param input The input value.
		**/
		private static void evaluate(int input)
		{
			System.out.println("Value: " + input + " -- Evaluated digit count: " + IntOps.countDigits(input));
		}
	
	//Main method
		/** Application entry point. **/
		public static void main(String[] args)
		{
			// The inputs sit on both sides of the powers of ten (99/100, -99/-100) and at 5-digit
			// length, where an off-by-one in digit counting would show.
			evaluate(5);
			evaluate(23);
			evaluate(98);
			evaluate(99);
			evaluate(100);
			evaluate(101);
			evaluate(102);
			evaluate(324);
			evaluate(54234);
			
			// Zero and negatives check whether the sign is ignored; -1 should count as one digit,
			// as 1 does.
			evaluate(0);
			evaluate(1);
			evaluate(-1);
			evaluate(-2);
			evaluate(-9);
			evaluate(-10);
			evaluate(-11);
			evaluate(-98);
			evaluate(-99);
			evaluate(-100);
			evaluate(-101);
			evaluate(-102);
			evaluate(-923);
		}
}
