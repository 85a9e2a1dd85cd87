package com.misarel.content.api;

import androidx.annotation.Nullable;

/**
 * The target type id picks which adapter handles the target string.
 */
public interface IActionLink {
	/**
	@return {@code null} is allowed.
	 */
	@Nullable
	public String getPromptString();
	
	public String getTargetString();
	
	public int getTargetTypeId();
}
