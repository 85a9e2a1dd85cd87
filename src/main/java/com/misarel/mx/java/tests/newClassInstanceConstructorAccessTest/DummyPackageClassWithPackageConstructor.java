/*
 * Package-private class with a package-private no-argument constructor, used as an instantiation
 * target.
 */
package com.misarel.mx.java.tests.newClassInstanceConstructorAccessTest;

class DummyPackageClassWithPackageConstructor
{
	DummyPackageClassWithPackageConstructor() {}
}
