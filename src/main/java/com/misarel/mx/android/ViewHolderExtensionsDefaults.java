/*
 * Static counterparts of the ViewHolderExtensions defaults. They take the implementing object as
 * an explicit __this argument and forward its __getView result to ViewOps.findViewOfTypeFrom.
 */
package com.misarel.mx.android;

import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.hierarchyUtil.ReverseHierarchySearchMode;

public final class ViewHolderExtensionsDefaults {
    /**
     * Taking Class<? extends T> lets the caller receive the result as a supertype of the searched
     * class.
     */
    public static <T> T findViewOfType(ViewHolderExtensions __this, Class<? extends T> viewClass, HierarchySearchMode searchMode) {
        return ViewOps.findViewOfTypeFrom(__this.__getView(), viewClass, searchMode);
    }
    public static <T> T findViewOfType(ViewHolderExtensions __this, Class<? extends T> viewClass, ReverseHierarchySearchMode searchMode) {
        return ViewOps.findViewOfTypeFrom(__this.__getView(), viewClass, searchMode);
    }
}
