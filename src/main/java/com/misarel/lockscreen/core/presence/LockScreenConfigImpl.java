/*
 * Supplies the lock-screen's per-instance settings by reading the app configuration and layering
 * optional debug-preference overrides on top. The constructor captures the app config reference
 * and four debug overrides in final fields, so later preference changes do not reach an instance
 * already built. Each overridable getter returns the override when it is non-null and otherwise
 * the app config's value. The remaining getters pass app-config fields through directly.
 */
package com.misarel.lockscreen.core.presence;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.ContentInteractionConfig;
import com.misarel.lockscreen.api.FirstUnlockTutorialConfig;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.api.PostUnlockTutorialConfig;
import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;
import com.misarel.lockscreen.core.configs.IPassCodeProtection;
import com.misarel.lockscreen.core.configs.LockScreenAppConfig;

/*package*/ final class LockScreenConfigImpl 
    implements ILockScreenConfig
{
	private final LockScreenAppConfig appConfig;
    
    /**
     * Null means no debug override, in which case getContentScrollMode falls back to the app
     * config's contentNavigationActionMode.
     */
    private final LockScreenConfiguration.ScrollMode customContentScrollMode;
    
    private final UnlockInputConfig customUnlockInputConfig;

    @Nullable
    private final LockScreenConfiguration.InteractionMode customStandardInteractionMode;
    
    @Nullable
    private final LockScreenConfiguration.FeedbackButtonPositioning customFeedbackButtonPositioning;
    
    /***********************************************************************************************************************************
     ** Debug preference overrides take precedence over the app config where set.
     ***********************************************************************************************************************************/
    public LockScreenConfigImpl(final LockScreenAppEnv lsAppEnv)
    {
        appConfig = lsAppEnv.getAppConfig();
        customContentScrollMode = lsAppEnv.LockScreenDebugPrefs.getCustomContentScrollMode();
        customUnlockInputConfig = lsAppEnv.LockScreenDebugPrefs.getCustomUnlockInputConfig();
        customStandardInteractionMode = lsAppEnv.LockScreenDebugPrefs.getCustomInteractionMode();
        customFeedbackButtonPositioning = lsAppEnv.LockScreenDebugPrefs.getCustomFeedbackButtonPositioning();
    }
    
    /***********************************************************************************************************************************
     ** Getters.
     ***********************************************************************************************************************************/
    @Override
    public LockScreenConfiguration.ScrollMode getContentScrollMode()
    {
        return 
            (customContentScrollMode == null)
                ? appConfig.contentNavigationActionMode
                : customContentScrollMode;
    }
    
    @Override
    public LockScreenConfiguration.FeedbackButtonPositioning getFeedbackButtonPositioning()
    {
        return 
            (customFeedbackButtonPositioning == null)
                ? appConfig.feedbackButtonPositioning
                : customFeedbackButtonPositioning;
    }
    
    @Nullable
    @Override
    public FirstUnlockTutorialConfig getFirstUnlockTutorialConfig()
    {
        // Returned as is from the app config and may be null, as may the post-unlock tutorial
        // config below.
        return appConfig.firstUnlockTutorialConfig;
    }
    
    @Override
    public ContentInteractionConfig.ConfirmationTapSubConfig getInteractionConfirmationTapConfig()
    {
        return appConfig.contentInteractionConfig.getConfirmationTapSubConfig();
    }
    
    @Override
    public LockScreenConfiguration.InteractionMode getInteractionModeFor(final IAdBase adInstance)
    {
        // Interaction availability is checked first, so an ad without it yields null even when a
        // debug interaction mode is set. For an available ad the override wins; otherwise the mode
        // is looked up by the ad's content type in the app's content-interaction config.
        return
            !adInstance.isInteractionAvailable()
                ? null
                : (customStandardInteractionMode != null) 
                    ? customStandardInteractionMode
                    : appConfig.contentInteractionConfig.getInputModeForContentType(adInstance.getContentType());
    }
    
    @Nullable
    @Override
    public IPassCodeProtection getPassCodeProtection()
    {
        // Builds a fresh empty IPassCodeProtection on each call when the feature is on, so callers
        // cannot rely on instance identity across calls; with the feature off the result is null.
        // The empty anonymous body compiles only because IPassCodeProtection declares no abstract
        // methods.
        return (!appConfig.isPassCodeFeatureEnabled)
            ? null
            : new IPassCodeProtection(){};
    }
    
    @Nullable
    @Override
    public PostUnlockTutorialConfig getPostUnlockTutorialConfig()
    {
        return appConfig.postUnlockTutorialConfig;
    }
    
    @Override
    public UnlockInputConfig getUnlockInputConfig()
    {
        return 
            (customUnlockInputConfig == null)
                ? appConfig.unlockInputConfig
                : customUnlockInputConfig;
    }
    
    @Override
    public boolean isFeedbackButtonEnabled()
    {
        // Unlike the getters above, the button flags have no debug override and come straight from
        // the app config.
        return appConfig.isContentFeedbackButtonEnabled;
    }
    
    @Override
    public boolean isLikeButtonEnabled()
    {
        return appConfig.isContentLikeButtonEnabled;
    }
}
