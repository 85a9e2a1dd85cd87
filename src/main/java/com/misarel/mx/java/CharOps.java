/*
 * Character helpers: repeating a char into a String or a StringBuilder, and uppercasing one char.
 */
package com.misarel.mx.java;

public final class CharOps
{
	private CharOps() {}

	public static String repeat(char character, int count)
	{
		String result = "";

		for (int i = 0; i < count; i += 1) { result += character; }

		return result;
	}

	public static void repeatInto(
		StringBuilder dest, char character, int count)
	{
		for (int i = 0; i < count; i += 1) { dest.append(character); }
	}

	public static char toUpperCase(char character)
	{
		// When the uppercase form is longer than one char, such as "SS" for ß, only the first char
		// is kept.
		char[] result = Character.toString(character).
			toUpperCase().toCharArray();

		return result[0];
	}
}
