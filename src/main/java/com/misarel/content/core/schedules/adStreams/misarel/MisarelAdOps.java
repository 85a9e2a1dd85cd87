/*
 * Static check of whether the configured action-link interpreter accepts a link; the class cannot
 * be instantiated.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import com.misarel.content.api.IActionLink;
import com.misarel.content.core.MisarelContentEnv;

public final class MisarelAdOps
{
	//region Constructor(s)
	
	private MisarelAdOps(){}
	
	//endregion
	
	public static boolean isValidLink(final IActionLink instanceLink)
	{
		if(!MisarelContentEnv.getConfig().actionLinkInterpreter.isValidForUse(instanceLink))
			return false;
		
		return true;
	}
}
