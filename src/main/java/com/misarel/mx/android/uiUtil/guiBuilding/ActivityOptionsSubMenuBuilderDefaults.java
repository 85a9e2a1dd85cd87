/*
 * Static helpers behind the bulk-add methods of an IActivityOptionsSubMenuBuilder. Each helper
 * hands every item to the builder's own addItem, or to the sub-menu builder for a label, and
 * returns instance.self() so callers can keep chaining.
 */
package com.misarel.mx.android.uiUtil.guiBuilding;

import com.misarel.mx.java.interfaces.Initializer;

public final class ActivityOptionsSubMenuBuilderDefaults
{
    public static Object addItems(
        IActivityOptionsSubMenuBuilder instance, ActivityOptionsMenuItemSpecs... specs_s)
    {
        for (ActivityOptionsMenuItemSpecs iii : specs_s) instance.addItem(iii);
        return instance.self();
    }

    public static Object addSubMenuItems(
        IActivityOptionsSubMenuBuilder instance, String masterLabel,
        ActivityOptionsMenuItemSpecs... specs_s)
    {
        instance.getSubMenuBuilder(masterLabel).addItems(specs_s);
        return instance.self();
    }

    public static Object addItems(
        IActivityOptionsSubMenuBuilder instance, Initializer... initializers)
    {
        for (Initializer iii : initializers)
            instance.addItem(iii);
        return instance.self();
    }

    public static Object addItem(IActivityOptionsSubMenuBuilder instance,
        Initializer initializer)
    {
        // The initializer is asked for a new ActivityOptionsMenuItemSpecs instance, and the result
        // is cast before it is added. The value returned is whatever the builder's addItem
        // returns.
        return instance.addItem(
            (ActivityOptionsMenuItemSpecs) initializer.initializeNewInstance(ActivityOptionsMenuItemSpecs.class));
    }
}
