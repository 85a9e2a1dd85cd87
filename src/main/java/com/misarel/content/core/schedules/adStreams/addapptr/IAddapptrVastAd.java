/*
 * Describes a VAST video ad that exposes its player view and an optional action link, takes a
 * playback volume, and is told when it is attached to a video container or detached from it.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ui.PlayerView;
import com.misarel.content.core.schedules.model.v60.ActionLink;

/**
 * Represents an Addapptr VAST ad.
 */
public interface IAddapptrVastAd extends IAddapptrAd
{
//<editor-fold desc="API: Members">

	PlayerView getVideoPlayerView();

	@Nullable
	ActionLink getLink();

	void onAttachedToLayout(ViewGroup videoAdContainer);

	void setVideoVolume(float value);

	@Deprecated float getCurrentVideoVolume();

	void onDetachedFromLayout();

//</editor-fold>
}
