/*
 * Response body of the "/ads" request. It carries acknowledged swipe results, the downloaded ads
 * and a server timestamp; save stores each ad through updateActions with that timestamp.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.schedules.model.v60.SwipeResults;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;

import java.util.List;

public class MisarelAds implements RestObject
{
	private static final String LOGTAG = LogTag.create(MisarelAds.class);
	
	@JsonProperty ("lockScreenResults") public SwipeResults acknowledgedSwipes;
	@Loggable
	@JsonProperty
	private List<MisarelAd> ads;
	@JsonProperty
	private Long timestamp;
	
	public void save()
	{
		if(this.ads==null)
			return;
		
		try
		{
			// One try covers the whole loop, so an exception from one ad skips the remaining ads.
			// A null ads list returns before the loop.
			for(MisarelAd ad : this.ads)
				ad.updateActions(this.timestamp);
		}
		catch(Exception e)
		{
			Log.w(LOGTAG, e.getMessage());
		}
	}
}
