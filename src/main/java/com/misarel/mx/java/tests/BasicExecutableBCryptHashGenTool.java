package com.misarel.mx.java.tests;

import com.misarel.mx.java.ExceptionOps;
import org.mindrot.jbcrypt.BCrypt;

/** Test application that generates a set of BCrypt hash keys offline. **/
final class BasicExecutableBCryptHashGenTool
{
	//Static methods [Private]
		/**
		 * Handles the execution of the tool.
		 * 
		 * @param plainKey The plain-text key to hash.
		**/
		private static void execute(String plainKey)
		{
			// A cost of 6 means 2^6 key-expansion rounds; each gensalt call makes a new salt, so
			// every run prints different hashes.
			String hashedKey = BCrypt.hashpw(plainKey, BCrypt.gensalt(6));
			// The input here is the whole first hash string, salt and cost prefix included.
			String doubleHashedKey = BCrypt.hashpw(hashedKey, BCrypt.gensalt(6)); //Double-hashed key version
			
			System.out.println("Plain-text key: " + plainKey);
			System.out.println("Hashed key: " + hashedKey);
			System.out.println("Double-hashed key: " + doubleHashedKey);
		}
	
	//Main method
		public static void main(String[] args)
		{
			try
			{
				execute("place-your-string-here");
			}
			catch (Exception e)
			{
				// Only the root cause's trace is printed, so wrapping exceptions are dropped from
				// the output.
				System.err.println(ExceptionOps.stackTraceToString(ExceptionOps.getRootCause(e)));
			}
		}
}
