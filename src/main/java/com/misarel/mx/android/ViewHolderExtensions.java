/*
 * Lets an implementing type search for views by class. It supplies its root through __getView, and
 * the default methods pass that root, the class and the search mode to ViewOps.findViewOfTypeFrom.
 */
package com.misarel.mx.android;

import android.view.View;

import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;
import com.misarel.mx.java.hierarchyUtil.ReverseHierarchySearchMode;

public interface ViewHolderExtensions {
    View __getView();
    default <T> T findViewOfType(Class<T> viewClass, HierarchySearchMode searchMode) {
        return ViewOps.findViewOfTypeFrom(this.__getView(), viewClass, searchMode);
    }
    default <T> T findViewOfType(Class<T> viewClass, ReverseHierarchySearchMode searchMode) {
        return ViewOps.findViewOfTypeFrom(this.__getView(), viewClass, searchMode);
    }
}
