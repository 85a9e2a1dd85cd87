/*
 * Read-only view of lock screen behavior: pass code, tutorials, like and feedback buttons,
 * interaction confirmation, unlock input and scroll mode. The three has* defaults pass this
 * instance to LockScreenConfigDefaults, so implementers supply only the getters. Getters marked
 * Nullable may return null.
 */
package com.misarel.lockscreen.core.configs;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.ContentInteractionConfig;
import com.misarel.lockscreen.api.FirstUnlockTutorialConfig;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.api.PostUnlockTutorialConfig;
import com.misarel.lockscreen.api.UnlockInputConfig;

public interface ILockScreenConfig {
	
	@Nullable
	IPassCodeProtection getPassCodeProtection();
	
	default boolean hasFirstUnlockTutorial() {
		return LockScreenConfigDefaults.hasFirstUnlockTutorial(this);
	}
	
	@Nullable
	FirstUnlockTutorialConfig getFirstUnlockTutorialConfig();
	
	default boolean hasPostUnlockTutorial() {
		return LockScreenConfigDefaults.hasPostUnlockTutorial(this);
	}
	
	@Nullable
	PostUnlockTutorialConfig getPostUnlockTutorialConfig();
	
	default boolean hasPassCodeProtection() {
		return LockScreenConfigDefaults.hasPassCodeProtection(this);
	}
	
	boolean isLikeButtonEnabled();
	
	boolean isFeedbackButtonEnabled();
	
	LockScreenConfiguration.FeedbackButtonPositioning getFeedbackButtonPositioning();
	
	ContentInteractionConfig.ConfirmationTapSubConfig getInteractionConfirmationTapConfig();
	
	/**
	 * Resolved separately for each ad, and null is an allowed result.
	 */
	@Nullable
	LockScreenConfiguration.InteractionMode getInteractionModeFor(IAdBase ad);
	
	UnlockInputConfig getUnlockInputConfig();
	
	LockScreenConfiguration.ScrollMode getContentScrollMode();
	
}
