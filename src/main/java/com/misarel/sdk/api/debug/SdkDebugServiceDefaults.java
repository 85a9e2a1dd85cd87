/*
 * Static bodies for SdkDebugService's default methods: each fetches the service's shared builder
 * anew and passes the given specs or initializers to it unchanged, so interface defaults and
 * overriding implementations can reuse one code path.
 */
package com.misarel.sdk.api.debug;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.interfaces.Initializer;

public final class SdkDebugServiceDefaults 
{
    public static void addSharedActivityDebugMenuBuilderItem(SdkDebugService service,ActivityOptionsMenuItemSpecs specs)
    {
        // The builder is looked up on every call and never cached, so items go to whatever builder
        // the service returns at that moment.
        service.getSharedActivityDebugMenuBuilder().addItem(specs);
    }

    public static void addSharedActivityDebugMenuBuilderItem(SdkDebugService service,Initializer<ActivityOptionsMenuItemSpecs> initializer)
    {
        service.getSharedActivityDebugMenuBuilder().addItem(initializer);
    }

    public static void addSharedActivityDebugMenuBuilderItems(SdkDebugService service, Initializer<ActivityOptionsMenuItemSpecs>... initializers)
    {
        service.getSharedActivityDebugMenuBuilder().addItems(initializers);
    }

    public static void addSharedActivityDebugMenuBuilderItems(SdkDebugService service, ActivityOptionsMenuItemSpecs... optionItem)
    {
        service.getSharedActivityDebugMenuBuilder().addItems(optionItem);
    }

    /**
     * Add debug sub menu items to the shared activity debug menu.
     */
    public static void addSharedActivityDebugSubMenuBuilderItems(SdkDebugService service, String subMenuName, ActivityOptionsMenuItemSpecs... optionItem)
    {
        // Grouping under subMenuName is left to the builder's addSubMenuItems.
        service.getSharedActivityDebugMenuBuilder().addSubMenuItems(subMenuName, optionItem);
    }
}
