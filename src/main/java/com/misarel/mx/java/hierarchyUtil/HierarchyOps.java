/*
 * Finds the first node in an IHierarchy that passes an optional predicate, where a null predicate
 * accepts every node. tryFindFrom tests the root when the search mode includes self, then walks
 * the children. For recursive modes it calls itself on each child with excludingSelf(), so no node
 * is tested twice. It returns null when nothing matches.
 */
package com.misarel.mx.java.hierarchyUtil;

import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.markerAnnotations.Nullable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

public final class HierarchyOps {

	//region Instantiation.

	//=========================================================//
	// Instantiation
	//=========================================================//

	private HierarchyOps() { }

	//endregion Instantiation.

	//region Public methods.

	//=========================================================//
	// Public
	//=========================================================//

	private static <T> boolean satisfiesOptionalWhereClaus(
			T subject,
			@Nullable Func1<T, Boolean> whereClause) {
		return whereClause == null || whereClause.invoke(subject);
	}

	@PendingTests
	public static <T> T tryFindFrom(
			final IHierarchy<T> hierarchy,
			final T searchRoot,
			final HierarchySearchMode searchMode,
			final HierarchyTraversalMode traversalMode,
			final @Nullable Func1<T, Boolean> whereClause
	) {
		if (searchMode.includesSelf()) {
			if (satisfiesOptionalWhereClaus(searchRoot, whereClause)) {
				return searchRoot;
			}
		}

		if (!searchMode.includesChildren()) {
			return null;
		}

		// This check comes first because HierarchyMap.getChildrenOf throws
		// InvalidOperationException for a childless node instead of returning an empty sequence.
		if (!hierarchy.hasChildren(searchRoot)) {
			return null;
		}

		switch (traversalMode) {
			case DEPTH_FIRST:
				// Each child is tested before its own subtree. For root A with children B (whose
				// child is D) and C, a search for D visits A, B and D, and never reaches C.
				for (final T child : hierarchy.getChildrenOf(searchRoot)) {
					if (satisfiesOptionalWhereClaus(child, whereClause)) {
						return child;
					}

					if (searchMode.includesChildrenRecursive()) {
						T result = tryFindFrom(hierarchy, child, searchMode.excludingSelf(), traversalMode, whereClause);
						if (result != null) {
							return result;
						}
					}
				}

				return null;

			case BREADTH_FIRST:
				throw new NotImplementedException();

			default:
				throw new NotImplementedException(traversalMode);
		}
	}

	//endregion Public methods.
}
