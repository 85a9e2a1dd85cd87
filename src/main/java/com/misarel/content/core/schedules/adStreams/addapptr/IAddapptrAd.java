package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.content.core.schedules.adStreams.programmatic.IGenericNativeAd;

/**
 * Represents an Addapptr standard Ad (including banner-style display ads).
 */
public interface IAddapptrAd extends IGenericNativeAd
{
//<editor-fold desc="API: Members">

	/** @return The ID of the placement to which this ad is associated.
	 */
	int getAssociatedPlacementId();

//</editor-fold>
}
