/*
 * Byte-based memory units, each a power of 1024, with conversion between units and formatting of
 * an amount followed by the unit's suffix.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.interfaces.IReadableTable;

public enum MemoryUnit
{
	BYTE(0,"B"),
	KILOBYTE(1, "kB"),
	MEGABYTE(2, "MB"),
	GIGABYTE(3, "GB"),
	TERABYTE(4, "TB");			
	
	public static final int BASE=1024;
	/**
	 * Maps each unit's exponent back to the unit, so exponent 2 finds MEGABYTE.
	 */
	public static final IReadableTable<Integer, MemoryUnit> LOOKUP_BY_ORDERS_OF_MAGNITUDE=
			EnumOps.generateReadonlyLookupTableFor(MemoryUnit.class, e -> e.ordersOfMagnitude);
	
	public final String PostFix;
	
	private final int ordersOfMagnitude;
	
	MemoryUnit(int ordersOfMagnitude, String postFix)
	{
		this.ordersOfMagnitude=ordersOfMagnitude;
		PostFix=postFix;
	}
			
	public static String autoConvertedAmountToString(double inputAmount, MemoryUnit inputUnit, int nDecimals)
	{
		// The amount is first converted to bytes and cast to long, and IntOps.floorToPowerOf on
		// that byte count supplies the key for the lookup table.
		return convertedAmountToString(inputAmount, inputUnit,
				LOOKUP_BY_ORDERS_OF_MAGNITUDE.get(IntOps.floorToPowerOf(BASE, 
						(long)inputUnit.convertAmountTo(BYTE, inputAmount))), nDecimals);
	}
		
	public static String bytesToStandardString(long amount)
	{			
		return autoConvertedAmountToString(amount, BYTE, 2);
	}
	
	public static double convertAmount(double amount, MemoryUnit unitA, MemoryUnit unitB)
	{
		// Divides by 1024 raised to the exponent difference: 2048 BYTE to KILOBYTE is 2048/1024 =
		// 2, and 1 KILOBYTE to BYTE is 1/1024^-1 = 1024.
		return amount / Math.pow(BASE, unitB.ordersOfMagnitude - unitA.ordersOfMagnitude);	
	}
	
	public static String convertedAmountToString(double amount, MemoryUnit unitA, MemoryUnit unitB, int nDecimals)
	{
		return dp.toString(convertAmount(amount, unitA, unitB), nDecimals)+" "+unitB.PostFix;
	}
	
	public double convertAmountTo(MemoryUnit unit, double amount)
	{
		return convertAmount(amount, this, unit);			
	}
}
