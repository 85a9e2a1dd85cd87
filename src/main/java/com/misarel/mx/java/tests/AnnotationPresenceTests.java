/*
 * Prints, for two class pairs, whether a runtime-retained marker annotation is found on each
 * class: in pair A only the superclass carries it, in pair B only the subclass. main runs the four
 * classes first through the plain reflection check and then through the hierarchy-aware helper,
 * with a blank line between the two groups.
 */
package com.misarel.mx.java.tests;

import com.misarel.mx.java.ClassOps;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class AnnotationPresenceTests
{
	//Nested types [Private]
		@Retention(RetentionPolicy.RUNTIME)
		private @interface DummyAnnotation
		{
			
		}
		
		@DummyAnnotation
		private static class DummySuperClassA
		{
			
		}
		
		private final static class DummySubClassA extends DummySuperClassA
		{
			
		}
		
		private static class DummySuperClassB
		{
			
		}
		
		@DummyAnnotation
		private final static class DummySubClassB extends DummySuperClassB
		{
			
		}
		
	//Static methods [Private]
		private static void evaluateNonRecursive(Class _class)
		{
			// DummyAnnotation has no @Inherited, so isAnnotationPresent reports only annotations
			// declared on the class itself: DummySubClassA prints false and DummySubClassB prints
			// true.
			System.out.println("evaluateNonRecursive(...) --> _class: " + _class.getSimpleName() + " -- result: " + _class.isAnnotationPresent(DummyAnnotation.class));
		}
		
		private static void evaluateRecursive(Class _class)
		{
			System.out.println("evaluateRecursive(...) --> _class: " + _class.getSimpleName() + " -- result: " + ClassOps.isAnnotationPresentInInheritedHierarchy(_class, DummyAnnotation.class));
		}
		
	//Main methods
		public static void main(String[] args)
		{
			evaluateNonRecursive(DummySuperClassA.class);
			evaluateNonRecursive(DummySubClassA.class);
			evaluateNonRecursive(DummySuperClassB.class);
			evaluateNonRecursive(DummySubClassB.class);
			
			System.out.println();
			
			evaluateRecursive(DummySuperClassA.class);
			evaluateRecursive(DummySubClassA.class);
			evaluateRecursive(DummySuperClassB.class);
			evaluateRecursive(DummySubClassB.class);
		}
}
