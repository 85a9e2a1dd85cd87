package com.misarel.sdk.api.debug;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuBuilder;
import com.misarel.mx.android.uiUtil.guiBuilding.ActivityOptionsMenuItemSpecs;
import com.misarel.mx.java.interfaces.Initializer;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

/**
 * Debug menu and dialog service; it may be accessed before SDK initialization.
 */
@SdkService
@SdkAllowAccessBeforeInit
public interface SdkDebugService extends SdkPublicService
{
    /**
     * Every add method feeds this shared builder, so items added through any of them accumulate in
     * one menu.
     */
    ActivityOptionsMenuBuilder getSharedActivityDebugMenuBuilder();

    void addSharedActivityDebugMenuBuilderItem(Initializer<ActivityOptionsMenuItemSpecs> initializer);

    void addSharedActivityDebugMenuBuilderItem(ActivityOptionsMenuItemSpecs specs);

    void addSharedActivityDebugMenuBuilderItems(Initializer<ActivityOptionsMenuItemSpecs>... initializers);

    void addSharedActivityDebugMenuBuilderItems(ActivityOptionsMenuItemSpecs... optionItem);

    /**
     * Adds the items under the named sub menu instead of the top level.
     */
    void addSharedActivityDebugSubMenuBuilderItems(String subMenuName, ActivityOptionsMenuItemSpecs... optionItem);

    /** show a notification dialog for debug purpose */
    void showNotificationDialog(android.app.Activity context, @Nullable String title, @Nullable String message);

}
