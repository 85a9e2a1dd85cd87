/*
 * Describes how one action-link target type is handled: its icon, whether a target string is
 * usable, and how to launch it with optional intent flags.
 */
package com.misarel.content.api;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public interface ActionLinkTypeAdapter {
	@DrawableRes public int getIconResId(String targetString);
	
	public boolean isValidForUse(String targetString);
	
	public void execute(String targetString, Context context, @Nullable Integer additionalIntentFlags);
}
