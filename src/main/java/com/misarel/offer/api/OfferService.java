/*
 * Public SDK service for offers: it downloads them through a lifecycle callback, returns the
 * current list, and opens the offerwall or survey list screens from an Activity.
 */
package com.misarel.offer.api;

import android.app.Activity;

import com.misarel.sdk.api.util.LifecycleServiceCallback;
import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.init.SdkService;

@SdkService
public interface OfferService extends SdkPublicService {
	
	void downloadOffers(LifecycleServiceCallback<Offers> callback);
	Offers getOffers();
	
	void startOfferwallList(Activity context);
	void startSurveyList(Activity context);
	
}
