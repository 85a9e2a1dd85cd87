/*
 * Default checks for whether a lock screen config has each optional tutorial or passcode feature,
 * true when the matching getter returns non-null.
 */
package com.misarel.lockscreen.core.configs;

public final /* synthetic */ class LockScreenConfigDefaults
{
	public static boolean hasFirstUnlockTutorial(ILockScreenConfig _this)
	{
		return _this.getFirstUnlockTutorialConfig() != null;
	}
	
	public static boolean hasPassCodeProtection(ILockScreenConfig _this)
	{
		return _this.getPassCodeProtection() != null;
	}
	
	public static boolean hasPostUnlockTutorial(ILockScreenConfig _this)
	{
		return _this.getPostUnlockTutorialConfig() != null;
	}
}
