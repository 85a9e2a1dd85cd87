/*
 * Collects lock screen settings through chained setters, each writing one field of appConfig and
 * returning this. The constructor builds appConfig and debugConfig and assigns their default
 * properties before any setter can run. The unlock input configuration can be assigned only once:
 * setUnlockInputConfig stores a clone, and the deprecated slider setters either create a Slider
 * through that same method or fail when another input type is already present. Because of this,
 * calling setUnlockInputConfig after any slider setter throws.
 */
package com.misarel.lockscreen.core.configs;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.DrawableRes;

import com.misarel.lockscreen.api.ContentInteractionConfig;
import com.misarel.lockscreen.api.FirstUnlockTutorialConfig;
import com.misarel.lockscreen.api.LockScreenConfiguration;
import com.misarel.lockscreen.api.PostUnlockTutorialConfig;
import com.misarel.lockscreen.api.UnlockInputConfig;
import com.misarel.lockscreen.api.UnlockInputConfig.Slider;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.sdk.androidlib.DimensValue;
import com.misarel.sdk.androidlib.StringWrapper;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public class LockScreenConfigurationImpl implements LockScreenConfiguration
{
	// region External Configuration Definitions
	
	public LockScreenAppConfig appConfig;
	
	public LockScreenDebugConfig debugConfig;
	
	//endregion
	
	// region Constructors
	
	public LockScreenConfigurationImpl()
	{
		// assignDefaultProperties runs before any setter can be called, so setter writes land on
		// top of the defaults and are not overwritten by them.
		appConfig = new LockScreenAppConfig();
		appConfig.assignDefaultProperties();
		
		// Debug defaults are the NO_OP control manager and no automatic overlay permission
		// request.
		debugConfig = new LockScreenDebugConfig();
		debugConfig.assignDefaultProperties();
	}
	//endregion
	
	// region Customizers
	
	private Slider acquireUnlockSliderConfig()
	{
		// Returns the Slider used by the deprecated slider setters. With no input config it
		// creates one, and with a non-Slider one it throws; for example, an earlier
		// setUnlockInputConfig with another type makes every slider setter fail.
		if (appConfig.unlockInputConfig == null)
		{
			setUnlockInputConfig(new Slider());
		}
		else if (!(appConfig.unlockInputConfig instanceof Slider))
		{
			// The message names the conflicting type through ClassOps.composeDisplayNameFor.
			throw new InvalidOperationException("Unlock input configuration type had already been set to '" +
					ClassOps.composeDisplayNameFor(appConfig.unlockInputConfig.getClass()) + "'.");
		}
		
		// Reads the field back rather than keeping the new Slider, because setUnlockInputConfig
		// stores the value of clone(), and that stored object is the one the slider setters must
		// modify.
		return (Slider) appConfig.unlockInputConfig;
	}
	
	@Override
	public LockScreenConfiguration enableBackgroundNotification(boolean enable)
	{
		// Writes into the nested backgroundNotifConfig, which must already exist on appConfig.
		appConfig.backgroundNotifConfig.isEnabled = enable;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setAlertDialogTheme(int resourceId)
	{
		appConfig.commonAlertDialogThemeResId = resourceId;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setAppTheme(int resourceId)
	{
		appConfig.commonAppThemeResId = resourceId;
		
		return this;
	}
	
	public LockScreenConfiguration setApplicationInterface(Application application)
	{
		appConfig.application = application;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setBackgroundNotificationBodyText(String bodyText)
	{
		appConfig.backgroundNotifConfig.bodyText = StringWrapper.fromValue(bodyText);
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setBackgroundNotificationIconResId(@DrawableRes int resourceId)
	{
		appConfig.backgroundNotifConfig.iconResId = resourceId;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setContentInteractionConfig(ContentInteractionConfig contentInteractionConfig)
	{
		appConfig.contentInteractionConfig = contentInteractionConfig;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setContentScrollEdgeWidth(DimensValue edgeWidth)
	{
		appConfig.contentNavigationEdgeWidth = edgeWidth;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setContentScrollMode(ScrollMode navMode)
	{
		appConfig.contentNavigationActionMode = navMode;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setFeedbackButtonPositioning(FeedbackButtonPositioning positioning)
	{
		appConfig.feedbackButtonPositioning = positioning;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setFirstUnlockTutorialConfig(
			FirstUnlockTutorialConfig firstUnlockTutorialConfig)
	{
		appConfig.firstUnlockTutorialConfig = firstUnlockTutorialConfig;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setMainActivity(Class<? extends Activity> mainActivityClass)
	{
		appConfig.startupActivityClass = mainActivityClass;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setPostUnlockTutorialConfig(
			PostUnlockTutorialConfig postUnlockTutorialConfig)
	{
		appConfig.postUnlockTutorialConfig = postUnlockTutorialConfig;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setTutorialAutoLaunchEnabled(boolean enable)
	{
		appConfig.isTutorialAutoLaunchEnabled = enable;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration setUnlockInputConfig(UnlockInputConfig unlockInputConfig)
	{
		// A null argument throws NullArgumentException, and a second assignment throws
		// InvalidOperationException, so the input type can't be replaced once chosen.
		if (unlockInputConfig == null)
		{
			throw new NullArgumentException("instance");
		}
		
		if (appConfig.unlockInputConfig != null)
		{
			throw new InvalidOperationException("Unlock input configuration instance had already been assigned.");
		}
		
		// Stores what clone() returns rather than the argument itself.
		appConfig.unlockInputConfig = unlockInputConfig.clone();
		
		return this;
	}
	
	@Override
	@Deprecated
	public LockScreenConfiguration setUnlockSliderBottomPadding(DimensValue padding)
	{
		// The first slider setter call creates the Slider; later calls reuse the same stored
		// instance.
		acquireUnlockSliderConfig().bottomPadding = padding;
		
		return this;
	}
	
	@Override
	@Deprecated
	public LockScreenConfiguration setUnlockSliderIcon(@DrawableRes int resourceId)
	{
		acquireUnlockSliderConfig().sliderIconResId = resourceId;
		
		return this;
	}
	
	@Override
	@Deprecated
	public LockScreenConfiguration setUnlockSliderIconSize(DimensValue size)
	{
		acquireUnlockSliderConfig().sliderIconSize = size;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration showContentFeedbackButton(boolean enable)
	{
		appConfig.isContentFeedbackButtonEnabled = enable;
		
		return this;
	}
	
	@Override
	public LockScreenConfiguration showContentLikeButton(boolean enable)
	{
		appConfig.isContentLikeButtonEnabled = enable;
		
		return this;
	}
	
	/**
	 * Has no effect.
	 */
	@Override
	public LockScreenConfiguration setHasPostOnboardingExitTutorial(boolean value)
	{
		return this;
	}
	
	/**
	 * Has no effect.
	 */
	@Override
	public LockScreenConfiguration setHasPostOnboardingStandardUnlockTutorial(boolean value)
	{
		return this;
	}
	
	//endregion
}
