package com.misarel.mx.java.tests;

import com.misarel.mx.java.LongOps;

import java.math.BigInteger;

/** Test class to check on correctness of bit-count operation. **/
final class BitCountTest
{
	//Main methods [Private]
		private static void logNumberOfBitsSet(long value)
		{
			System.out.println("value=" + value + ", bits=" + Long.toBinaryString(value) + ", number of bits set=" + LongOps.countNumberOfBitsSet(value));
		}
	
	//Main methods
		public static void main(String[] args)
		{
			//Simple case
			logNumberOfBitsSet(parseLong("00000000", 2));
			logNumberOfBitsSet(parseLong("10000000", 2));
			logNumberOfBitsSet(parseLong("00011100", 2));
			logNumberOfBitsSet(parseLong("00000001", 2));
			logNumberOfBitsSet(parseLong("11111111", 2));
			
			//Extreme case
			logNumberOfBitsSet(Long.MAX_VALUE | Long.MIN_VALUE);
		}
		
		private static long parseLong(String string, int radix)
		{
			// longValue keeps only the low 64 bits, so a 64-digit binary string with its top bit
			// set wraps to a negative value instead of throwing.
			return new BigInteger(string, radix).longValue();
		}
}
