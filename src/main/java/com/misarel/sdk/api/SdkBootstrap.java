/*
 * Private SDK service whose bootstrap call takes the Application and returns a MisarelSdk.
 */
package com.misarel.sdk.api;

import android.app.Application;

import com.misarel.sdk.javalib.api.SdkPrivateService;
import com.misarel.sdk.javalib.init.SdkService;

@SdkService
public interface SdkBootstrap extends SdkPrivateService
{
  MisarelSdk bootstrap(Application application);
}
