/*
 * Names debug control groups and derives each display name from the constant's name unless a
 * custom name is passed.
 */
package com.misarel.content.core;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.core.configs.IDebugControlGroup;
import com.misarel.mx.java.StringOps;

public enum MisarelContentDebugControlGroup implements IDebugControlGroup {
	ADDAPPTR, ADMOB;
	
	public final String DisplayName;
	
	MisarelContentDebugControlGroup() {
		this(null);
	}
	
	MisarelContentDebugControlGroup(@Nullable String customDisplayName) {
		if (customDisplayName != null) { DisplayName = customDisplayName; }
		else {
			// Underscores become spaces and the text is lowercased before per-word capitalization;
			// for example ADMOB yields admob before that step.
			String str = name().replace("_", " ").toLowerCase();
			DisplayName = StringOps.CAPITALIZE_FIRST_LETTER_OF_WORDS.invoke(str);
		}
	}
	
	@Override
	public String getDisplayName() { return DisplayName; }
}
