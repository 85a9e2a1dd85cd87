/*
 * Fades a video ad's volume in and out for a parent ad layout entity that also implements IClient.
 * When an ad is set up, setup runs at once if the parent already features a video; otherwise it
 * waits for a play signal that names that same ad. Setup starts the volume at zero, links animator
 * value changes to setVideoVolume for the ad's assignment scope, and enables the toggle widget.
 * Each toggle click flips the animator's target between 0 and 1, and render updates move the
 * animator toward that target. onResetLayout disables the toggle and clears the setup flag, so the
 * next ad repeats setup.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.programmatic.TempWorkaround_VideoAdPlaySignal;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntityComponent;
import com.misarel.lockscreen.core.instance.LockScreenGuiUpdateListener;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.timeHandling.FloatAnimator;

public final class SmoothVideoVolumeController<TAdLayoutViewWrapper extends AdLayoutEntity<TAd, ?> &
        SmoothVideoVolumeController.IClient,
        TAd extends IAdBase> extends AdLayoutEntityComponent<TAdLayoutViewWrapper, TAd>
        implements LockScreenGuiUpdateListener
{
	public static final boolean EMPLOY_DEBUG_INSTANCE = true;

	/**
	 * Makes handlePostAdAssignmentSetup run only once per ad assignment, and gates animator
	 * advancement during render updates; onResetLayout clears it.
	 */
	private boolean hasExecutedPostAdAssignmentSetup;

	/**
	 * Holds the volume level from 0 (silent) to 1 (full); it starts at 0 with a target of 0, and 3
	 * is passed to the animator as its initial change rate.
	 */
	private final FloatAnimator volumeValueAnimator = FloatAnimator.constructNew()
			.setInitialChangeRate(3.0F)
			.setInitialValue(0.0F)
			.setInitialTargetValue(0.0F)
			.instantiate();

	private void applyVolumeToClient()
	{
		getParentAdLayoutEntity().setVideoVolume(volumeValueAnimator.getCurrentValue());
	}

	private void onVolumeToggleClicked(View eventSource)
	{
		toggleAudio();
	}

	private void onVideoAdPlaySignal(final IAdBase thisAd,
			final AdLayoutEntity.IAdAssignmentScope perAdAssignmentScope,
			TempWorkaround_VideoAdPlaySignal videoAdPlaySignal)
	{
		// This is a reference comparison: a play signal for any other ad is ignored, so only the
		// ad that registered this callback triggers setup.
		if (thisAd == videoAdPlaySignal.Subject)
		{
			handlePostAdAssignmentSetup(perAdAssignmentScope);
		}
	}

	private void enableAudio(boolean assertEnabled)
	{
		volumeValueAnimator.setTargetValue(assertEnabled == true ? 1.0F : 0.0F);
	}

	private void handlePostAdAssignmentSetup(AdLayoutEntity.IAdAssignmentScope perAdAssignmentScope)
	{
		if (hasExecutedPostAdAssignmentSetup)
		{
			return;
		}
		else
		{
			hasExecutedPostAdAssignmentSetup = true;
		}

		// The callback is scoped to the ad's assignment, so it ends with that ad; each change of
		// the animator's current value pushes the new volume to the client through
		// VolumeRefreshAction and refreshVideoVolume.
		volumeValueAnimator.CurrentValueChanged.addScopedCallback(
				perAdAssignmentScope,
				new VolumeRefreshAction<>(this));

		getParentAdLayoutEntity().setVideoVolume(0.0F);
		// The client volume is set to 0 and the animator is resettled at 0, so each new ad's fade
		// begins from silence rather than from the previous ad's level.
		volumeValueAnimator.resettleAtValue(0.0F, false);

		getParentAdLayoutEntity().registerValidTouchRecipient(
				getParentAdLayoutEntity().getVideoVolumeToggleWidget());
		getParentAdLayoutEntity().setVideoVolumeToggleWidgetEnabled(true);
	}

	private void toggleAudio()
	{
		// A target of exactly 0 turns audio on (the target becomes 1); any other target turns it
		// off. For example, a target of 1 becomes 0.
		enableAudio(volumeValueAnimator.getTargetValue() == 0.0F);
	}

	@Override
	public void onLockScreenRenderUpdate(double updateInterval)
	{
		// Time advances only after setup, which is when the value-changed callback is attached for
		// the current ad.
		if (hasExecutedPostAdAssignmentSetup == true)
		{
			volumeValueAnimator.advanceTime(updateInterval);
		}
	}

	@Override
	protected void onResetLayout(@Nullable TAd formerlyFeaturedAd)
	{
		getParentAdLayoutEntity().setVideoVolumeToggleWidgetEnabled(false);
		getParentAdLayoutEntity().unregisterValidTouchRecipient(
				getParentAdLayoutEntity().getVideoVolumeToggleWidget());
		// Clearing the flag lets the next ad's onSetupLayoutFrom run setup again; the animator's
		// value is left unchanged until that setup resettles it at 0.
		hasExecutedPostAdAssignmentSetup = false;
	}

	@Override
	protected void onPostInitialization()
	{
		// The click listener is attached once, at initialization, and is reused for every ad; each
		// click only toggles the target volume.
		getParentAdLayoutEntity().getVideoVolumeToggleWidget().setOnClickListener(
				this::onVolumeToggleClicked);
	}

	@Override protected void onSetupLayoutFrom(@NonNull final TAd thisAd,
			final AdLayoutEntity.IAdAssignmentScope perAdAssignmentScope)
	{
		if (getParentAdLayoutEntity().isFeaturingVideoAd())
		{
			handlePostAdAssignmentSetup(perAdAssignmentScope);
		}
		else
		{
			// The ad is not yet featured as a video, so setup is deferred until a play signal
			// arrives; the callback is scoped to this assignment, so it is dropped when the
			// assignment ends.
			TempWorkaround_VideoAdPlaySignal.Occurrence.addScopedCallback(
					perAdAssignmentScope,
					(Action1<TempWorkaround_VideoAdPlaySignal>) (signal) -> onVideoAdPlaySignal(thisAd, perAdAssignmentScope, signal));
		}
	}

	public void refreshVideoVolume()
	{
		applyVolumeToClient();
	}

	public interface IClient
	{
		View getVideoVolumeToggleWidget();

		boolean isFeaturingVideoAd();

		void setVideoVolume(float volumePercent);

		void setVideoVolumeToggleWidgetEnabled(boolean assertEnabled);
	}
}
