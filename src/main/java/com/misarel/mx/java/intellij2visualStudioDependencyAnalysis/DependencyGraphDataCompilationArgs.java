/*
 * Carries options for compiling graph output: a set of excluded root paths and an optional
 * function that maps a package path to a node category.
 */
package com.misarel.mx.java.intellij2visualStudioDependencyAnalysis;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.HashSet;

public final class DependencyGraphDataCompilationArgs
{
	public final HashSet<String> ExcludedRootPaths = new HashSet<>();
	@Nullable
	public Func1<String, VisualStudioDependencyGraphData.Category> customPackageNodeCategoryFunc;

	@Nullable
	public VisualStudioDependencyGraphData.Category tryEvaluateCustomPackageNodeCategory(final String packageRootSpecificator)
	{
		if (customPackageNodeCategoryFunc != null)
		{
			return customPackageNodeCategoryFunc.invoke(packageRootSpecificator);
		}
		else
		{
			return null;
		}
	}
}
