/*
 * Public SDK service, annotated as reachable before initialization, that reports library
 * information through getLibInfo.
 */
package com.misarel.sdk.api;

import com.misarel.sdk.androidlib.env.LibInfo;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

@SdkAllowAccessBeforeInit
@SdkService
public interface SdkBundle extends SdkPublicService
{
  LibInfo getLibInfo();
}
