/*
 * SDK module for the shop UI; get fetches this class's instance from the SDK module lookup.
 */
package com.misarel.shopui.core.engine;

import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

@SdkModule
public class ShopUiModule extends SdkModuleClass {

    public static ShopUiModule get() {
        return SdkModuleClass.get(ShopUiModule.class);
    }

}
