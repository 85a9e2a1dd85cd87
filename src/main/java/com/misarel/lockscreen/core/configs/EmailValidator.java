package com.misarel.lockscreen.core.configs;

import android.util.Patterns;

/**
 * Support for email validation.
 */
public final class EmailValidator
{
	// region Utilities
	
	/**
	 * Checks whether the specified text is an email.
	 *
	 * @param email
	 * 		The email value to validate.
	 *
	 * @return {@code true} if the specified text is valid email, otherwise {@code false}.
	 */
	public static boolean isValidEmail(String email)
	{
		// Matches the whole string against the platform email pattern; a null argument is not
		// handled here.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	//endregion
}
