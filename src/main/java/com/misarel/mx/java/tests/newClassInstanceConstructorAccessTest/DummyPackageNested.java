package com.misarel.mx.java.tests.newClassInstanceConstructorAccessTest;

/**
 * Package-private holder for nested types; the private constructor keeps it from being
 * instantiated.
 */
final class DummyPackageNested
{
	private DummyPackageNested(){}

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

	/**
	 * Only the declared constructor access differs between this and the next private nested class.
	 */
	private static class PrivateClassWithPublicConstructor	// Top-level private nested types are treated as package types
	{
		public PrivateClassWithPublicConstructor() {}
	}

	private static class PrivateClassWithPackageConstructor	// Top-level private nested types are treated as package types
	{
		PrivateClassWithPackageConstructor() {}
	}
}
