/*
 * Marker type with no members, returned nullable by ILockScreenConfig.
 */
package com.misarel.lockscreen.core.configs;

public interface IPassCodeProtection {
	
}
