/*
 * Records directed dependencies between class-name strings in two lazily filled tables: a forward
 * one keyed by dependent and a reverse one keyed by dependency, each mapping to a set of names.
 * Callers add edges and can then walk the forward table, getting one callback per dependent
 * followed by one per dependency of that dependent.
 */
package com.misarel.mx.java.intellij2visualStudioDependencyAnalysis;

import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.StrictHashSet;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Action2;

public final class DependencyDatabase
{
	/**
	 * The first callback fires for every key, so a dependent declared with no dependencies still
	 * gets the first callback and none of the second.
	 */
	public void __iterateThroughDependencies(Action1<String> exec_for_each_dependant, Action2<String, String> exec_for_each_dependency)
	{
		for (final String it : dependencyTable.__getInternalInstance().__getKeys())
		{
			exec_for_each_dependant.invoke(it);
			for (final String it2 : dependencyTable.get(it))
			{
				exec_for_each_dependency.invoke(it, it2);
			}
		}
	}

	public void addDependency(final String dependentQualifiedClassName, final String dependencyQualifiedClassName)
	{
		// Neither key needs to exist beforehand; the value-init functions below supply a new empty
		// set the first time a key is looked up.
		dependencyTable.get(dependentQualifiedClassName).add(dependencyQualifiedClassName);
		reverseDependencyTable.get(dependencyQualifiedClassName).add(dependentQualifiedClassName);
	}

	public void declareDependent(final String dependentQualifiedClassName)
	{
		// Creates the forward entry without adding an edge.
		dependencyTable.initialize(dependentQualifiedClassName);
	}

	private final LazyInitStrictHashtable<String, StrictHashSet<String>> dependencyTable = LazyInitStrictHashtable.newInstanceWithValueInitFunc
		(
			(final String unused) -> { return new StrictHashSet<>(); }
		);
	private final LazyInitStrictHashtable<String, StrictHashSet<String>> reverseDependencyTable = LazyInitStrictHashtable.newInstanceWithValueInitFunc
		(
			(final String unused) -> { return new StrictHashSet<>(); }
		);
}
