/*
 * Holds a fixed list of package-path roots as a shared constant; the class cannot be instantiated.
 */
package com.misarel.mx.java.intellij2visualStudioDependencyAnalysis;

import com.misarel.mx.java.ImmutableList;

public final class Const
{
	private Const() {  }

	public static final ImmutableList<String> EVALUATED_PACKAGE_ROOTS = ImmutableList.fromVarArgs
			(
					"com/misarel/android/", "mx/android/", "com/misarel/mx/java/"
			);
}
