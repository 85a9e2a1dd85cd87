package com.misarel.mx.java.tests.newClassInstanceConstructorAccessTest;

/**
 * Public holder for nested types; the private constructor keeps it from being instantiated.
 */
public final class DummyPublicNested
{
	private DummyPublicNested() {}

	public static class PublicClassWithPublicConstructor
	{
		public PublicClassWithPublicConstructor() {}
	}

	public static class PublicClassWithPackageConstructor
	{
		PublicClassWithPackageConstructor() {}
	}

	static class PackageClassWithPublicConstructor
	{
		public PackageClassWithPublicConstructor() {}
	}

	static class PackageClassWithPackageConstructor
	{
		PackageClassWithPackageConstructor() {}
	}

	private static class PrivateClassWithPublicConstructor	// Top-level private nested types are treated as package types
	{
		public PrivateClassWithPublicConstructor() {}
	}

	private static class PrivateClassWithPackageConstructor	// Top-level private nested types are treated as package types
	{
		PrivateClassWithPackageConstructor() {}
	}
}
