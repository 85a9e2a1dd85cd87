/*
 * Declares a service that hands out lock screen ads: a single ad, all ads, or the ads selected by
 * a low and a high id.
 */
package com.misarel.content.api;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.sdk.javalib.api.SdkPrivateService;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

import java.util.LinkedList;

@SdkAllowAccessBeforeInit
@SdkService
public interface LockScreenContentProvider extends SdkPrivateService {
	public IAdBase getAd();
	
	public LinkedList<IAdBase> getAds();
	
	public LinkedList<IAdBase> getAds(int idLow, int idHigh);
}
