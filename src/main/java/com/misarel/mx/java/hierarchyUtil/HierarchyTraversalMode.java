/*
 * Selects the order in which HierarchyOps.tryFindFrom visits a root's descendants.
 */
package com.misarel.mx.java.hierarchyUtil;

public enum HierarchyTraversalMode {

	BREADTH_FIRST,

	DEPTH_FIRST
}
