/*
 * Mirrors HierarchySearchMode in the upward direction. Each constant states whether the starting
 * node itself, its direct parent or its whole chain of parents falls in the search scope, and the
 * includes methods answer those questions.
 */
package com.misarel.mx.java.hierarchyUtil;

import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.markerAnnotations.PendingTests;

@PendingTests
public enum ReverseHierarchySearchMode {

	//region Instances.

	//=========================================================//
	// Instances
	//=========================================================//

	SELF,

	PARENT,

	SELF_AND_PARENT,

	PARENTS_RECURSIVE,

	SELF_AND_PARENTS_RECURSIVE;

	//endregion Instances.

	//region Public.

	//=========================================================//
	// Public
	//=========================================================//

	public ReverseHierarchySearchMode excludingSelf() {
		// Keeps the upward reach and drops the starting node, so SELF_AND_PARENT becomes PARENT.
		// SELF has no such counterpart and throws NotImplementedException.
		switch (this) {
			case PARENT:
			case SELF_AND_PARENT:
				return PARENT;

			case PARENTS_RECURSIVE:
			case SELF_AND_PARENTS_RECURSIVE:
				return PARENTS_RECURSIVE;

			default:
				throw new NotImplementedException(this);
		}
	}

	public boolean includesParentOrParents() {
		switch (this) {
			case SELF:
				return false;

			case PARENT:
			case SELF_AND_PARENT:
			case PARENTS_RECURSIVE:
			case SELF_AND_PARENTS_RECURSIVE:
				return true;

			default:
				throw new NotImplementedException(this);
		}
	}

	/**
	 * PARENT and SELF_AND_PARENT stop after one level; only the two recursive constants follow the
	 * parent chain further.
	 */
	public boolean includesParentsRecursive() {
		switch (this) {
			case SELF:
			case PARENT:
			case SELF_AND_PARENT:
				return false;

			case PARENTS_RECURSIVE:
			case SELF_AND_PARENTS_RECURSIVE:
				return true;

			default:
				throw new NotImplementedException(this);
		}
	}

	public boolean includesSelf() {
		switch (this) {
			case PARENT:
			case PARENTS_RECURSIVE:
				return false;

			case SELF:
			case SELF_AND_PARENT:
			case SELF_AND_PARENTS_RECURSIVE:
				return true;

			default:
				throw new NotImplementedException(this);
		}
	}

	//endregion Public.
}
