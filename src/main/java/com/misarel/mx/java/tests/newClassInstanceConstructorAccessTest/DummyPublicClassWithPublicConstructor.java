/*
 * Public class with only the implicit public default constructor, used as an instantiation target.
 */
package com.misarel.mx.java.tests.newClassInstanceConstructorAccessTest;

public class DummyPublicClassWithPublicConstructor
{
}
