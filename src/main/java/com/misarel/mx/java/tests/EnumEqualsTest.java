package com.misarel.mx.java.tests;

import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.TimeUnit;

/**
 * Test class to detect issues where enum
 * equals is called with a null argument.
**/
final class EnumEqualsTest
{
	//Main method
		/** Entry point. **/
		public static void main(String[] args)
		{
			// A null second argument must give false rather than reach equals on the enum
			// constant.
			System.out.println(ObjectOps.genericEquals(TimeUnit.MILLISECONDS, null));
			System.out.println(ObjectOps.genericEquals(TimeUnit.MILLISECONDS, TimeUnit.HOURS));
			System.out.println(ObjectOps.genericEquals(TimeUnit.MILLISECONDS, TimeUnit.MILLISECONDS));
			// A null first argument covers the case where equals cannot be called on the receiver.
			System.out.println(ObjectOps.genericEquals(null, TimeUnit.HOURS));
			System.out.println(ObjectOps.genericEquals(null, null));
			// Enum constants are singletons, so == compares identity and matches equals.
			System.out.println(TimeUnit.MILLISECONDS == TimeUnit.MILLISECONDS);
			System.out.println(TimeUnit.MILLISECONDS == null);
		}
}
