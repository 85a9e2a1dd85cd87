/*
 * Public SDK service holding one shared options-menu builder for activity debug menus, plus a
 * debug notification dialog. Every default add method forwards to SdkDebugServiceDefaults, which
 * fetches the builder through getSharedActivityDebugMenuBuilder and adds to it. An implementation
 * therefore only has to supply the builder and showNotificationDialog.
 */
package com.misarel.sdk.api.debug;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuBuilder;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

@SdkService
@SdkAllowAccessBeforeInit
public interface SdkDebugService extends SdkPublicService
{
    /**
     * Each default add method reaches the menu only through this getter, so items collect in one
     * menu only when it returns the same builder every time.
     */
    ActivityOptionsMenuBuilder getSharedActivityDebugMenuBuilder();

    default void addSharedActivityDebugMenuBuilderItem(Initializer<ActivityOptionsMenuItemSpecs> initializer) {
        SdkDebugServiceDefaults.addSharedActivityDebugMenuBuilderItem(this, initializer);
    }

    default void addSharedActivityDebugMenuBuilderItem(ActivityOptionsMenuItemSpecs specs) {
        SdkDebugServiceDefaults.addSharedActivityDebugMenuBuilderItem(this, specs);
    }

    default void addSharedActivityDebugMenuBuilderItems(Initializer<ActivityOptionsMenuItemSpecs>... initializers) {
        SdkDebugServiceDefaults.addSharedActivityDebugMenuBuilderItems(this, initializers);
    }

    default void addSharedActivityDebugMenuBuilderItems(ActivityOptionsMenuItemSpecs... optionItem) {
        SdkDebugServiceDefaults.addSharedActivityDebugMenuBuilderItems(this, optionItem);
    }

    /**
     * The items are handed to the builder together with subMenuName.
     */
    default void addSharedActivityDebugSubMenuBuilderItems(String subMenuName, ActivityOptionsMenuItemSpecs... optionItem) {
        SdkDebugServiceDefaults.addSharedActivityDebugSubMenuBuilderItems(this, subMenuName, optionItem);
    }

    /** show a notification dialog for debug purpose */
    void showNotificationDialog(android.app.Activity context, @Nullable String title, @Nullable String message);

}
