/*
 * Public class whose only constructor is package-private, used as an instantiation target.
 */
package com.misarel.mx.java.tests.newClassInstanceConstructorAccessTest;

public class DummyPublicClassWithPackageConstructor
{
	DummyPublicClassWithPackageConstructor() {}
}
