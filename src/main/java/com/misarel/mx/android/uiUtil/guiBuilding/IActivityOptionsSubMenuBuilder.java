/*
 * Fluent contract for adding menu item specs at one sub-menu level. Only getSubMenuBuilder and
 * addItem(specs) are abstract. The initializer and varargs helpers funnel through addItem one
 * entry at a time and return self(), so any implementation gains them by supplying those two.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import com.misarel.mx.java.interfaces.IReturnsSelf;
import com.misarel.mx.java.interfaces.Initializer;

public interface IActivityOptionsSubMenuBuilder<TSelf> extends IReturnsSelf<TSelf> {
    IActivityOptionsSubMenuBuilder<?> getSubMenuBuilder(final String subMenuPath);

    TSelf addItem(final ActivityOptionsMenuItemSpecs itemSpecs);

    default TSelf addItem(final Initializer<ActivityOptionsMenuItemSpecs> initializer) {
        return addItem(initializer.initializeNewInstance(ActivityOptionsMenuItemSpecs.class));
    }

    default TSelf addItems(final ActivityOptionsMenuItemSpecs ...itemSpecs) {
        for (final ActivityOptionsMenuItemSpecs specs : itemSpecs)
            addItem(specs);

        return self();
    }

    default TSelf addItems(final Initializer<ActivityOptionsMenuItemSpecs> ...initializers) {
        for (final Initializer<ActivityOptionsMenuItemSpecs> initializer : initializers)
            addItem(initializer);

        return self();
    }

    // Adds the given items under the sub-menu at 'subMenuPath'.
    default TSelf addSubMenuItems(final String subMenuPath, final ActivityOptionsMenuItemSpecs ...itemSpecs) {
        // With ActivityOptionsMenuBuilder, the child builder prefixes each item's path with
        // subMenuPath before storing it.
        getSubMenuBuilder(subMenuPath).addItems(itemSpecs);

        return self();
    }
}
