package com.misarel.mx.java.tests;

import com.misarel.mx.java.CalendarOps;
import com.misarel.mx.java.elements.primitive.Action;

/**
 * Test class for Java metadata details.
**/
final class ClassPropertyObservations
{
	//Static methods [Private]
		/**
		 * Prints the name and the canonical name of the given class.
		 * 
		 * @param subject The class to observe.
		**/
		private static void doObservations(Class subject)
		{
			// getSimpleName drops the package and any enclosing class names.
			String sectionPrefix = "doObservations(" + subject.getSimpleName() + ".class)";
			
			// For a nested class the binary name separates it from its outer class with '$', while
			// the canonical name uses '.'.
			String getNameResult = subject.getName(); //Returns the binary name of the class, interface, enum, etc.
			String getCanonicalNameResult = subject.getCanonicalName(); //Returns the canonical name of the class, or `null` if it has none (for example, an anonymous class).
			
			System.out.println(
				sectionPrefix
				+ "\n\tgetName() --> " + getNameResult
				+ "\n\tgetCanonicalName() --> " + getCanonicalNameResult
			);
		}
	
	//Main method
		/** Application entry point. **/
		public static void main(String[] args)
		{
			//CASE A
			doObservations(Action.class);
			
			//CASE B
			doObservations(CalendarOps.class);
		}
}
