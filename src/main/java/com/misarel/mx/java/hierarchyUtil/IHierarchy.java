/*
 * A child-lookup contract that HierarchyOps searches and HierarchyMap implements.
 */
package com.misarel.mx.java.hierarchyUtil;

public interface IHierarchy<T> {
	Iterable<T> getChildrenOf(T subject);
	boolean hasChildren(T subject);
}
