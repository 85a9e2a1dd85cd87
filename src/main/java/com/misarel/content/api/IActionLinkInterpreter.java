/*
 * Resolves action links into an icon, a validity check and a launch; the default two-argument
 * execute delegates to the three-argument one with null intent flags.
 */
package com.misarel.content.api;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public interface IActionLinkInterpreter {
	public int getChannelLinkActionTypeId();
	
	@DrawableRes public int getIconResId(IActionLink subject);
	
	public boolean isValidForUse(IActionLink subject);
	
	public default void execute(IActionLink subject, Context context) {
		execute(subject, context, null);
	}
	
	public void execute(IActionLink subject, Context context, @Nullable Integer additionalIntentFlags);
}
