/*
 * Supplies the ABstate value as a boxed Integer.
 */
package com.misarel.content.core;

public interface IUserProfileService {
	public Integer getABstate();
}
