/*
 * Package-private class with a public no-argument constructor, used as an instantiation target.
 */
package com.misarel.mx.java.tests.newClassInstanceConstructorAccessTest;

class DummyPackageClassWithPublicConstructor
{
	public DummyPackageClassWithPublicConstructor() {}
}
