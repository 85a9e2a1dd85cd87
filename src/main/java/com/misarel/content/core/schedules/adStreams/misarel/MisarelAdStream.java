/*
 * Request body and driver for one ad sync. The constructor stamps server time and screen pixel
 * size. downloadAds fills in which uncached ads to request and which swipe results to report, then
 * POSTs the object itself as JSON to "/ads". The MisarelAds response acknowledges the swipes and
 * stores the ads.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import android.util.DisplayMetrics;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.model.v60.Swipe;
import com.misarel.content.core.schedules.model.v60.SwipeResults;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.api.Sdk;

import java.util.List;

import org.springframework.http.HttpMethod;

public class MisarelAdStream implements RestObject
{
	public static final int SWIPE_BATCH_SIZE = 50;
	private static final DisplayMetrics displayMetrics = LockScreenAppEnvOps.getDisplayMetrics();
	private static final int AD_BATCH_SIZE = 3;
	private static final String MISAREL_AD_API_VERSION = "12.0";
	
	@JsonProperty("lockScreenResults")
	SwipeResults swipeResults;
	
	@JsonProperty
	@Loggable
	Integer width, height;
	
	@JsonProperty
	@Loggable
	List<String> downloadRequest;
	
	@JsonProperty
	Long timestamp;
	
	public MisarelAdStream()
	{
		super();
		
		this.timestamp = Sdk.priv().getServerTimeMillis();
		this.width = displayMetrics.widthPixels;
		this.height = displayMetrics.heightPixels;
	}
	
	public void downloadAds()
	{
		// At most AD_BATCH_SIZE (3) ad ids are requested, with up to SWIPE_BATCH_SIZE (50) swipes
		// next.
		downloadRequest = AdRecord.getUnCachedAds(1, AD_BATCH_SIZE);
		
		swipeResults = new SwipeResults(Swipe.loadAll(SWIPE_BATCH_SIZE));
		
		// No request is sent when there is nothing to download and nothing to report.
		if(!downloadRequest.isEmpty() || !swipeResults.isEmpty())
		{
			
			final RestExchange<?, MisarelAds> ex;
			ex  = new RestExchange<>(MisarelAds.class, MISAREL_AD_API_VERSION).setUserAuthentication()
				.setHttpMethod(HttpMethod.POST)
				.addPath("/ads")
				.setRequestBody(this)
				.execute();
			
			if(ex.isSuccessful())
			{
				final MisarelAds list=ex.getResponseBody();
				
				if(list.acknowledgedSwipes != null && swipeResults != null)
					swipeResults.acknowledgeReceipt(list.acknowledgedSwipes);
				
				list.save();
				
			}
			else
			{
				// On failure only the state is logged, and an exception while logging is ignored,
				// so nothing is stored or acknowledged.
				try
				{
					Log.w("ScheduleCache: ", ex.getState().toString());
				}
				catch(Exception ignored)
				{
				}
			}
		}
	}
	
}
