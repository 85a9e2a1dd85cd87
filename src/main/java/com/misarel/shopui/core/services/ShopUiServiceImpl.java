/*
 * Empty shop UI service provider, configurable through its SDK base class.
 */
package com.misarel.shopui.core.services;

import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkServiceProvider;
import com.misarel.shopui.api.ShopUiService;

@SdkServiceProvider
public class ShopUiServiceImpl extends SdkConfigurable implements ShopUiService {

}
