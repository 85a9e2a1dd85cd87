/*
 * A search scope built from two choices: whether the starting node itself is tested, and whether
 * children are covered not at all, one level deep or recursively. HierarchyOps reads these flags
 * and calls excludingSelf when it recurses into a child.
 */
package com.misarel.mx.java.hierarchyUtil;

import com.misarel.mx.java.exceptions.NotImplementedException;

public enum HierarchySearchMode {

	//region Instances.

	//=========================================================//
	// Instances
	//=========================================================//

	SELF,

	CHILDREN,

	SELF_AND_CHILDREN,

	CHILDREN_RECURSIVE,

	SELF_AND_CHILDREN_RECURSIVE;

	//endregion Instances.

	//region Public.

	//=========================================================//
	// Public
	//=========================================================//

	public HierarchySearchMode excludingSelf() {
		// Keeps the depth and drops the starting node, so SELF_AND_CHILDREN_RECURSIVE becomes
		// CHILDREN_RECURSIVE. SELF has no such counterpart and throws NotImplementedException.
		switch (this) {
			case CHILDREN:
			case SELF_AND_CHILDREN:
				return CHILDREN;

			case CHILDREN_RECURSIVE:
			case SELF_AND_CHILDREN_RECURSIVE:
				return CHILDREN_RECURSIVE;

			default:
				throw new NotImplementedException(this);
		}
	}

	public boolean includesChildren() {
		// Every constant is listed, so the default branch is reached only if a constant is added
		// without updating these switches.
		switch (this) {
			case SELF:
				return false;

			case CHILDREN_RECURSIVE:
			case CHILDREN:
			case SELF_AND_CHILDREN_RECURSIVE:
			case SELF_AND_CHILDREN:
				return true;

			default:
				throw new NotImplementedException(this);
		}
	}

	public boolean includesChildrenRecursive() {
		switch (this) {
			case SELF:
			case CHILDREN:
			case SELF_AND_CHILDREN:
				return false;

			case CHILDREN_RECURSIVE:
			case SELF_AND_CHILDREN_RECURSIVE:
				return true;

			default:
				throw new NotImplementedException(this);
		}
	}

	public boolean includesSelf() {
		switch (this) {
			case CHILDREN:
			case CHILDREN_RECURSIVE:
				return false;

			case SELF:
			case SELF_AND_CHILDREN:
			case SELF_AND_CHILDREN_RECURSIVE:
				return true;

			default:
				throw new NotImplementedException(this);
		}
	}

	//endregion Public.
}
