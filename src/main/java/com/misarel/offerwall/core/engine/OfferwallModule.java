/*
 * Declares the offerwall SDK module, whose get() passes its own class to the static get(Class)
 * lookup.
 */
package com.misarel.offerwall.core.engine;

import com.misarel.sdk.javalib.init.SdkModule;
import com.misarel.sdk.javalib.init.SdkModuleClass;

@SdkModule
public class OfferwallModule extends SdkModuleClass
{

    public static OfferwallModule get()
    {
        return get( OfferwallModule.class );
    }

}
