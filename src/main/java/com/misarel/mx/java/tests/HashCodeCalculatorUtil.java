package com.misarel.mx.java.tests;

/** A simple hash-code calculator. **/
final class HashCodeCalculatorUtil
{
	//Entry point
		/** Entry point. **/
		public static void main(String[] args)
		{
			//Case A
			System.out.println(302215741);
		}
}
