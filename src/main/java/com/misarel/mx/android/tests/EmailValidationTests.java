/*
 * Prints each candidate address followed by OK or NOT OK, depending on whether it fully matches
 * one email pattern.
 */
package com.misarel.mx.android.tests;

import java.util.regex.Pattern;

final class EmailValidationTests {

	public static void main(String[] args) {
		evaluate("username@domain.com",
				"username@domain.c", "username@domain.c-",
				"username@domain.", "username@domain",
				"username", "@domain.com",
				"user-name@domain.com", "----@domain.com",
				"username@---.com", "username@domain.---");
	}

	private static void evaluate(String... candidates) {
		Pattern p = Pattern.compile(
				"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9]" +
						"[a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
		for (String s : candidates)
			System.out.println(
					"\"" + s + "\"\n" + (p.matcher(s).matches() ? "OK" : "NOT OK") + "\n");
	}
}
