/*
 * Prints, for five object pairs, the display names of both runtime classes and the result of
 * ObjectOps.genericEquals: two plain Objects, Object against a subclass, two instances of one
 * class, a class against its subclass, and two sibling subclasses.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.debugUtil.SystemLogger;

final class GenericEqualsObjectVsObjectComparisionDetectionTest
{
	//Nested types [Private]
		private static class DummySuperclass
		{
			
		}
		
		private final static class DummySubclassA extends DummySuperclass
		{
			
		}
		
		private final static class DummySubclassB extends DummySuperclass
		{
			
		}
		
	//Static methods [Private]
		private static <T> void evaluate(T a, T b)
		{
			System.out.println(StringOps.formatCSharpStyle("Comparing {0}-instance vs {1}-instance...", ClassOps.composeDisplayNameFor(a.getClass()), ClassOps.composeDisplayNameFor(b.getClass())));
			System.out.println("(Dummy output: )" + ObjectOps.genericEquals(a, b)); //Check output on debugger
			System.out.println();
		}
		
	//Main method
		public static void main(String[] args)
		{
			// Set before the first evaluate call so the logger default is in place for every
			// comparison that follows.
			Logger.setDefaultSubclass(SystemLogger.class);
			
			evaluate(new Object(), new Object());
			evaluate(new Object(), new DummySuperclass());
			evaluate(new DummySuperclass(), new DummySuperclass());
			evaluate(new DummySuperclass(), new DummySubclassA());
			evaluate(new DummySubclassA(), new DummySubclassB());
		}
}
