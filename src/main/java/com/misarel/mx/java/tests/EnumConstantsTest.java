/*
 * Prints a nested enum's constants twice, directly and through a generic method bounded by raw
 * Enum; both calls give declaration order A, B, C, D.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ArrayOps;

final class EnumConstantsTest
{
	//Nested types [Private]
		private enum TestValues
		{
			A,
			B,
			C,
			D
		}
		
	//Main method
		public static void main(String[] args)
		{
			System.out.println(ArrayOps.toMultiLineString(TestValues.class.getEnumConstants()));
			
			doFor(TestValues.class);
		}
		
		private static <T extends Enum> void doFor(Class<T> e)
		{
			System.out.println(ArrayOps.toMultiLineString(e.getEnumConstants()));
		}
}
