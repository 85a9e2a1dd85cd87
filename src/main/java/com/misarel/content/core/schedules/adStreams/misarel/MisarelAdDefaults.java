/*
 * Both answers depend on the ad's action link. Without a link there is no prompt text and no
 * interaction; otherwise the prompt text comes from the link and availability from the
 * interpreter's isValidForUse.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import androidx.annotation.Nullable;

import com.misarel.content.core.MisarelContentEnv;

/**
 * Shared link-based behaviour for any IMisarelAd implementation.
 */
public final class MisarelAdDefaults
{
	@Nullable
	public static String getIncludedInteractionPromptText(final IMisarelAd instance)
	{
		return instance.getLink()!=null
			?instance.getLink().getPromptString()
			:null;
	}
	public static boolean isInteractionAvailable(final IMisarelAd instance)
	{
		if(instance.getLink()==null)
			return false;
		
		if(!MisarelContentEnv.getConfig().actionLinkInterpreter.isValidForUse(instance.getLink()))
			return false;
		
		return true;
	}
}
