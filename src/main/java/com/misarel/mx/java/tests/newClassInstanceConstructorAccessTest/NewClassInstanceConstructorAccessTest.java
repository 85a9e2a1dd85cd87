/*
 * Tries ClassOps.newInstanceOf on classes that pair public or package class access with public or
 * package constructors, both top-level and nested, and prints SUCCESSFUL or FAILED for each class.
 * main only feeds classes to evaluate. evaluate turns any RuntimeException into a FAILED line, so
 * one failure does not stop the run and every listed class is reported.
 */
package com.misarel.mx.java.tests.newClassInstanceConstructorAccessTest;

import com.misarel.mx.java.ClassOps;

final class NewClassInstanceConstructorAccessTest
{
	private static void evaluate( Class targetClass )
	{
		boolean instantiationSuccessful = false;

		try
		{
			ClassOps.newInstanceOf( targetClass );
			// Set only after newInstanceOf returns, so a thrown RuntimeException leaves it false.
			instantiationSuccessful = true;
		}
		catch ( RuntimeException ignore ) {}

		// Errors other than RuntimeException are not caught and would end main before this line.
		System.out.println( "evaluate(...) --> Target-class: " + ClassOps.composeDisplayNameFor( targetClass ) + " -- " + ( instantiationSuccessful ? "SUCCESSFUL" : "FAILED" ) );
	}

	public static void main( String[] args )
	{
		// Public class
		evaluate( DummyPublicClassWithPublicConstructor.class );
		evaluate( DummyPublicClassWithPackageConstructor.class );

		// Package class
		evaluate( DummyPackageClassWithPublicConstructor.class );
		evaluate( DummyPackageClassWithPackageConstructor.class );

		// Nested in public class
		evaluate( DummyPublicNested.PublicClassWithPublicConstructor.class );
		evaluate( DummyPublicNested.PublicClassWithPackageConstructor.class );
		evaluate( DummyPublicNested.PackageClassWithPublicConstructor.class );
		evaluate( DummyPublicNested.PackageClassWithPackageConstructor.class );

		// Nested in package class
		evaluate( DummyPackageNested.PublicClassWithPublicConstructor.class );
		evaluate( DummyPackageNested.PublicClassWithPackageConstructor.class );
		evaluate( DummyPackageNested.PackageClassWithPublicConstructor.class );
		evaluate( DummyPackageNested.PackageClassWithPackageConstructor.class );
	}
}
