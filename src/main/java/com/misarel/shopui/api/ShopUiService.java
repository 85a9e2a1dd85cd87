/*
 * Empty shop UI service contract, marked for SDK service registration.
 */
package com.misarel.shopui.api;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;

@SdkService
public interface ShopUiService extends SdkPublicService {


}
