/*
 * Mutable, cloneable settings for the lock screen app. Typical use is assignDefaultProperties,
 * then the caller sets the fields that have no default, then _assertIsValid, which throws
 * AssertionFailureException at the first broken rule. Boxed field types let null stand for "not
 * set", and the validator rejects null wherever a value is required.
 */
package com.misarel.lockscreen.core.configs;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.StyleRes;

import com.misarel.content.api.LockScreenContentProvider;
import com.misarel.lockscreen.api.ContentInteractionConfig;
import com.misarel.lockscreen.api.FirstUnlockTutorialConfig;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.api.PostUnlockTutorialConfig;
import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.miscUtil.AbstractCloneable;
import com.misarel.sdk.androidlib.DimensValue;

public final class LockScreenAppConfig extends AbstractCloneable<LockScreenAppConfig> {
	
	/**
	 * Neither field is set by assignDefaultProperties or checked by _assertIsValid.
	 */
	public Application application;
	public LockScreenContentProvider contentProvider;
	
	public ILockScreenBackgroundNotificationTapAdapter backgroundNotificationTapAdapter; //not null but has NO_OP
	//userMailingService can be null, but must be set when the pass code feature is enabled
	public IUserMailingService userMailingService;
	public IAnalyticsService analyticsService; //not null but has NO_OP
	
	/**
	 * Has no default, and _assertIsValid fails while it is null.
	 */
	public Class<? extends Activity> startupActivityClass;
	@StyleRes
	public Integer commonAppThemeResId, commonAlertDialogThemeResId;
	
	public Float maxSupportedAspectRatio;
	public LockScreenBackgroundNotificationConfig backgroundNotifConfig; // not null, has default
	public Boolean isPassCodeFeatureEnabled;
	public Boolean isContentHistoryEnabled;
	public Boolean isContentLikeButtonEnabled;
	public Boolean isContentFeedbackButtonEnabled;
	public LockScreenConfiguration.FeedbackButtonPositioning feedbackButtonPositioning;
	
	public ContentInteractionConfig contentInteractionConfig;
	public LockScreenConfiguration.ScrollMode contentNavigationActionMode;
	public DimensValue contentNavigationEdgeWidth;
	
	public UnlockInputConfig unlockInputConfig;
	public FirstUnlockTutorialConfig firstUnlockTutorialConfig;
	public PostUnlockTutorialConfig postUnlockTutorialConfig;
	public Boolean isTutorialAutoLaunchEnabled;
	
	
	
	/**
	 * Overwrites every defaultable field and resets contentInteractionConfig, unlockInputConfig
	 * and both tutorial configs to null. application, contentProvider and startupActivityClass are
	 * left untouched. Calling only this and then _assertIsValid fails at startupActivityClass if
	 * unset; with that set, it fails next at contentInteractionConfig.
	 */
	public void assignDefaultProperties() {
		backgroundNotificationTapAdapter = ILockScreenBackgroundNotificationTapAdapter.NO_OP;
		userMailingService = null; //null unless the caller assigns it explicitly
		analyticsService = IAnalyticsService.NO_OP;
		
		commonAppThemeResId = R.style.Theme_AppCompat_Light_NoActionBar_2;
		commonAlertDialogThemeResId = R.style.Theme_AppCompat_Light_Dialog_Alert_2;
		maxSupportedAspectRatio = 2.25f;
		
		// The background notification is disabled by default.
		backgroundNotifConfig = LockScreenBackgroundNotificationConfig.newDefaultInstance(false);
		isPassCodeFeatureEnabled = false;
		isContentHistoryEnabled = true;
		isContentLikeButtonEnabled = true;
		isContentFeedbackButtonEnabled = true;
		feedbackButtonPositioning = LockScreenConfiguration.FeedbackButtonPositioning.DEFAULT;
		
		// Required by _assertIsValid, so the caller must assign it after the defaults.
		contentInteractionConfig = null;
		contentNavigationActionMode = LockScreenConfiguration.ScrollMode.EDGE_TAP;
		contentNavigationEdgeWidth = DimensValue.dp(64);
		
		// Also required; the two tutorial configs below may stay null.
		unlockInputConfig = null;
		firstUnlockTutorialConfig = null;
		postUnlockTutorialConfig = null;
		isTutorialAutoLaunchEnabled = true;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure. A nested config validates itself
	 * only after its own null check passes, so an invalid contentInteractionConfig is reported
	 * before any later null field.
	 */
	public void _assertIsValid() {
		if(backgroundNotificationTapAdapter == null) {
			throw new AssertionFailureException("backgroundNotificationTapAdapter == null");
		} else if(analyticsService == null) {
			throw new AssertionFailureException("analyticsService == null");
		} else if(startupActivityClass == null) {
			throw new AssertionFailureException("startupActivityClass == null");
		} else if(maxSupportedAspectRatio == null) {
			throw new AssertionFailureException("maxSupportedAspectRatio == null");
		} else if(backgroundNotifConfig == null) {
			throw new AssertionFailureException("backgroundNotifConfig == null");
		} else if(isPassCodeFeatureEnabled == null) {
			throw new AssertionFailureException("isPassCodeFeatureEnabled == null");
		} else if(isContentHistoryEnabled == null) {
			throw new AssertionFailureException("isContentHistoryEnabled == null");
		} else if(isContentLikeButtonEnabled == null) {
			throw new AssertionFailureException("isContentLikeButtonEnabled == null");
		} else if(isContentFeedbackButtonEnabled == null) {
			throw new AssertionFailureException("isContentFeedbackButtonEnabled == null");
		} else if(feedbackButtonPositioning == null) {
			throw new AssertionFailureException("feedbackButtonPositioning == null");
		} else if(contentInteractionConfig == null) {
			throw new AssertionFailureException("contentInteractionConfig == null");
		} else {
			contentInteractionConfig._assertIsValid();
			
			if(contentNavigationActionMode == null) {
				throw new AssertionFailureException("contentNavigationActionMode == null");
			} else if(contentNavigationEdgeWidth == null) {
				throw new AssertionFailureException("contentNavigationEdgeWidth == null");
			} else if(isPassCodeFeatureEnabled && userMailingService == null) {
				throw new AssertionFailureException("isPassCodeFeatureEnabled && userMailingService == null");
			} else if(unlockInputConfig == null) {
				throw new AssertionFailureException("unlockInputConfig == null");
			} else {
				unlockInputConfig._assertIsValid();
				
				// Tutorial configs are optional: null skips their validation, and a non-null one
				// must be valid.
				if(firstUnlockTutorialConfig != null) {
					firstUnlockTutorialConfig._assertIsValid();
				}
				
				if(postUnlockTutorialConfig != null) {
					postUnlockTutorialConfig._assertIsValid();
				}
				
				// Checked last, so it is reached only after unlockInputConfig and any tutorial
				// config have passed.
				if(isTutorialAutoLaunchEnabled == null) {
					throw new AssertionFailureException("isTutorialAutoLaunchEnabled == null");
				}
			}
		}
	}
	
}
