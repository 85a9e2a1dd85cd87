/*
 * Collects menu item specs and later turns them into an Activity options menu, creating nested
 * sub-menus from '/'-separated paths. Items are kept in insertion order.
 * createOptionsMenuForActivity walks them and resolves each path to a SubMenu through a per-call
 * cache, so items that share a path land in one sub-menu. Sub-menu builders returned by
 * getSubMenuBuilder keep no list of their own; they prefix paths and append to this builder's
 * list.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.misarel.mx.java.ArrayOps;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.Initializer;

import java.util.ArrayList;

public final class ActivityOptionsMenuBuilder implements IActivityOptionsSubMenuBuilder<ActivityOptionsMenuBuilder> {
    private final ArrayList<ActivityOptionsMenuItemSpecs> itemSpecsList = new ArrayList<>();

    /**
     * With clone true, later changes to the caller's specs object do not affect the stored item.
     */
    private ActivityOptionsMenuBuilder __addItem(final ActivityOptionsMenuItemSpecs itemSpecs, final boolean clone) {
        itemSpecsList.add(clone ? itemSpecs.clone() : itemSpecs);

        return this;
    }

    /**
     * Resolves a path such as "A/B/C": on a cache miss it takes "C" as the title, recursively
     * resolves "A/B" (which resolves "A" against the root), adds "C" under that parent and caches
     * it by full path. A null path means the root menu itself.
     */
    private static Menu obtainMenuForPath(final String subMenuPath, final Menu rootMenu, final StrictHashtable<String, SubMenu> cache) {
        if (subMenuPath == null) return rootMenu;

        if (cache.containsKey(subMenuPath))
            return cache.get(subMenuPath);

        final String[] subMenuTitles = subMenuPath.split("/");
        final String nextDepthMenuTitle = ArrayOps.getLastFrom(subMenuTitles);

        final Menu currentMenu = subMenuTitles.length != 1 ?
                obtainMenuForPath(
                    StringOps.substringBeforeLastCharOccurrence(subMenuPath, '/'),
                    rootMenu,
                    cache
                ) : rootMenu;

        final SubMenu result = currentMenu.addSubMenu(nextDepthMenuTitle);
        cache.add(subMenuPath, result);

        return result;
    }


    /**
     * The cache lives only for this call, so each call adds new sub-menus to rootMenu rather than
     * reusing earlier ones.
     */
    public void createOptionsMenuForActivity(final Activity hostActivity, final Menu rootMenu) {
        final StrictHashtable<String, SubMenu> subMenuCache = new StrictHashtable<>();

        for (final ActivityOptionsMenuItemSpecs itemSpecs : itemSpecsList) {
            final MenuItem item = obtainMenuForPath(itemSpecs.getSubMenuPath(), rootMenu, subMenuCache)
                    .add(itemSpecs.getTitle());

            if (itemSpecs.getClickListener() != null) {
                item.setOnMenuItemClickListener(targetItem -> itemSpecs.getClickListener().onClick(hostActivity, targetItem));
            }

            item.setEnabled(itemSpecs.isEnabled());
        }
    }

    @Override
    public IActivityOptionsSubMenuBuilder<?> getSubMenuBuilder(final String subMenuPath) {
        if (subMenuPath == null) throw new NullArgumentException("subMenuPath");
        if (subMenuPath.isEmpty()) throw new IllegalArgumentException("'subMenuPath' cannot be an empty string.");

        return new IActivityOptionsSubMenuBuilder() {
            @Override
            public IActivityOptionsSubMenuBuilder<?> getSubMenuBuilder(final String childSubMenuPath) {
                return ActivityOptionsMenuBuilder.this.getSubMenuBuilder(subMenuPath + "/" + childSubMenuPath);
            }

            @Override
            public IActivityOptionsSubMenuBuilder<?> addItem(final ActivityOptionsMenuItemSpecs itemSpecs) {
                // The caller's specs are copied and the copy's path is prefixed: a builder for
                // "Tools" given an item path "Export" stores "Tools/Export", while a null or empty
                // item path puts the item directly in "Tools".
                final ActivityOptionsMenuItemSpecs clonedItemSpecs = itemSpecs.clone();

                if (itemSpecs.getSubMenuPath() == null || itemSpecs.getSubMenuPath().isEmpty()) {
                    clonedItemSpecs.setSubMenuPath(subMenuPath);
                }
                else {
                    clonedItemSpecs.setSubMenuPath(subMenuPath + "/" + itemSpecs.getSubMenuPath());
                }

                // The copy is already private to this builder, so no second clone is made.
                ActivityOptionsMenuBuilder.this.__addItem(clonedItemSpecs, false);
                return this;
            }
        };
    }

    @Override
    public ActivityOptionsMenuBuilder addItem(final ActivityOptionsMenuItemSpecs itemSpecs) {
        return __addItem(itemSpecs, true);
    }

    public ActivityOptionsMenuBuilder addItem(final Initializer<ActivityOptionsMenuItemSpecs> initializer) {
        return __addItem(
                initializer.initializeNewInstance(ActivityOptionsMenuItemSpecs.class),
                false
        );
    }
}
