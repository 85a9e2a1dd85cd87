/*
 * Collects the dependency paths of one file under that file's path, then writes them into a
 * DependencyDatabase as edges from the path.
 */
package com.misarel.mx.java.intellij2visualStudioDependencyAnalysis;

import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.markerAnnotations.NonNull;
import com.misarel.mx.java.markerAnnotations.Nullable;

public final class FileDraft
{
	public FileDraft(final String path)
	{
		if (path == null)  throw new NullArgumentException("path");
		this.Path = path;
	}
	public void addDependency(@NonNull final String dependencyPath)
	{
		// Throws on null, while addDependencyNullable below skips a null path without error.
		if (dependencyPath == null)  throw new NullArgumentException("arg");
		Dependencies.add(dependencyPath);
	}
	public void addDependencyNullable(@Nullable final String dependencyPath)
	{
		if (dependencyPath != null)
		{
			Dependencies.add(dependencyPath);
		}
	}
	public void saveInto(final @NonNull DependencyDatabase database)
	{
		// Declaring first puts the path in the database even when the set below is empty.
		database.declareDependent(Path);
		for (final String dependency : Dependencies)
		{
			database.addDependency(Path, dependency);
		}
	}

	public final String Path;
	public final StrictHashSet<String> Dependencies = new StrictHashSet<>();
}
