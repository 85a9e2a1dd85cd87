/*
 * Declares an ad that provides its own View to place in a layout.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import android.view.View;

import com.misarel.content.core.schedules.adStreams.IAd;

public interface IGenericBannerAd
extends IAd
{
	View
	getPlacementLayout();
}
