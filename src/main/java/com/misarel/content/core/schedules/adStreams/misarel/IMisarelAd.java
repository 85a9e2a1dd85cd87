/*
 * Adds an optional action link to the image-ad contract. The default prompt text and interaction
 * availability both come from that link through MisarelAdDefaults, and MisarelAd overrides them
 * with the same calls.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import androidx.annotation.Nullable;

import com.misarel.content.api.IActionLink;
import com.misarel.content.core.schedules.adStreams.IAd;
import com.misarel.lockscreen.core.content.models.ISimpleImageAd;

public interface IMisarelAd extends IAd, ISimpleImageAd
{
	@Nullable
	IActionLink getLink();
	
	@Override
	@Nullable
	default String getIncludedInteractionPromptText() {
		return MisarelAdDefaults.getIncludedInteractionPromptText(this);
	}
	
	@Override
	default boolean isInteractionAvailable() {
		return MisarelAdDefaults.isInteractionAvailable(this);
	}
}
