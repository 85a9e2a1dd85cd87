/*
 * Declares an empty public SDK service interface marked with @SdkService.
 */
package com.misarel.offerwall.api;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;

@SdkService
public interface OfferwallService extends SdkPublicService
{

}
