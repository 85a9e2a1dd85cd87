package com.misarel.mx.java.tests;

import com.misarel.mx.java.LongOps;

/**
 * <p>
 * 	Tests some of the bit-field operations.
 * </p>
 * 
 * @see LongOps
**/
@Deprecated
final class BitFieldTests
{
	//Nested types [Private]
		private static enum DummyEnumType
		{
			A,
			B,
			C,
			D
		}
		
	//Main method
		public static void main(String[] args)
		{
			// controlValue ends as 0b110 (6), with bits 1 and 2 set; resultValueA below ends as
			// 0b101 (5).
			long controlValue = LongOps.setBit(0, DummyEnumType.B.ordinal(), true); //ONLY B bit is set
						  controlValue = LongOps.setBit(controlValue, DummyEnumType.C.ordinal(), true); //B and C bits are set
			long resultValueA = LongOps.setBit(0, DummyEnumType.A.ordinal(), true); //ONLY A bit is set
						  resultValueA = LongOps.setBit(resultValueA, DummyEnumType.C.ordinal(), true); //A and C bits are set
			
			//Case A: Tests the A bit against controlValue
			{
				// The shift is done in int and then widened to long, so it only holds for ordinals
				// up to 30; 31 gives a negative value and higher ordinals wrap.
				long flag = 1 << DummyEnumType.A.ordinal();
				System.out.println(LongOps.hasAllBitsFrom(flag, controlValue));
			}
			
			//Case B: Tests the A bit against resultValueA
			{
				long flag = 1 << DummyEnumType.A.ordinal();
				System.out.println(LongOps.hasAllBitsFrom(flag, resultValueA));
			}
		}
}
