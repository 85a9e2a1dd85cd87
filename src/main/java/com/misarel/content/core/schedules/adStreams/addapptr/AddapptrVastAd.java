/*
 * Wraps one VAST video ad whose XML is parsed when the ad is constructed, with one stream option
 * chosen by bitrate and an ad ID derived from it. The ExoPlayer instance and its progressive media
 * source are built lazily on the first onViewOpened and reused on later openings. A player
 * listener flags completion when playback reaches STATE_ENDED, and that flag stops later openings
 * from preparing the source again. onViewClosed stops the player, and onDisposal releases it.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.taltator.addapptr.ad.VASTAdData;
import com.misarel.content.core.schedules.adStreams.programmatic.ParsedVASTAdData;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.content.core.schedules.adStreams.programmatic.VASTStreamOption;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.ExceptionOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.NotImplementedException;

public final class AddapptrVastAd
	extends ProgrammaticAd
	implements IAddapptrVastAd
{
	/**
	 * Bitrate target handed to findWithMaxBitrateClosestTo in the constructor to pick one stream
	 * option out of the parsed VAST data.
	 */
	private static final int TARGET_BITRATE = 2000;
	
	/**
	 * Logs at every level, and the tag is fetched through the getter func on each log call, so it
	 * reflects this instance's toString() at that moment.
	 */
	private final Logger _Log = Logger.newDefaultInstance()
		.setPolicy(LogPolicy.ALLOW_ALL)
		.setTagGetterFunc(new Func<String>()
		{
			@Override
			public String invoke()
			{
				return AddapptrVastAd.this.toString();
			}
		});

	private final int associatedPlacementId;
	private final ParsedVASTAdData adData;
	private final VASTStreamOption selectedStreamOption;

	/**
	 * Null until the first onViewOpened creates it, and set back to null by onDisposal.
	 */
	private SimpleExoPlayer videoPlayer;
	/**
	 * Set only by the player listener on STATE_ENDED and never cleared here, so once true the
	 * source is not prepared again.
	 */
	private boolean hasCompletedPlayback;
	/**
	 * Built in the same call that creates the player, always from selectedStreamOption.Url.
	 */
	private MediaSource mediaSource;


	/**
	 * InstantiationException here is the nested class below, which shadows
	 * java.lang.InstantiationException inside this class. A parse failure is rethrown wrapped in
	 * it.
	 */
	public AddapptrVastAd(ProgrammaticAdStream parentStream, VASTAdData workupSource, int associatedPlacementId)
		throws InstantiationException
	{
		super(parentStream);

		this.associatedPlacementId = associatedPlacementId;

		try
		{
			adData = new ParsedVASTAdData(workupSource.getXml());
		}
		catch (ParsedVASTAdData.InstantiationException e)
		{
			throw new InstantiationException(e);
		}

		selectedStreamOption = VASTStreamOption.findWithMaxBitrateClosestTo(
			TARGET_BITRATE,
			adData.StreamOptions);
		
		// Has to come after adData and selectedStreamOption are assigned, because getTitle and
		// getMediaUrl read those two fields.
		adId = ProgrammaticAd.createAdId(
			scheduleId,
			parentStream.getAssociatedAdTag(),
			getTitle(),
			getMediaUrl());
	}

	
	/**
	 * Does nothing after the first successful call. The disposal check comes first, so a disposed
	 * ad never builds a new player.
	 */
	private void handleVideoPlayerInstantiation()
	{
		assertNotDisposed();
		
		if (videoPlayer != null)
		{
			return;
		}

		videoPlayer = new SimpleExoPlayer.Builder(LockScreenAppEnv.getApplication())
			.setTrackSelector(new DefaultTrackSelector())
			.build();

		// Every callback only logs, except onPlayerStateChanged, which also records completion.
		videoPlayer.addListener(new Player.EventListener()
		{
			@Override
			public void onLoadingChanged(boolean isLoading) { AddapptrVastAd.this._Log.d("onLoadingChanged(...)"); }

			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { AddapptrVastAd.this._Log.d("onPlaybackParametersChanged(...)"); }

			@Override
			public void onPlayerError(ExoPlaybackException error) { AddapptrVastAd.this._Log.e("onPlayerError(...)\n" + ExceptionOps.stackTraceToString(ExceptionOps.getRootCause(error))); }

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
			{
				AddapptrVastAd.this._Log.d("onPlayerStateChanged(...)");
				if (playbackState == Player.STATE_ENDED)
				{
					AddapptrVastAd.this.hasCompletedPlayback = true;
				}
			}

			@Override
			public void onPositionDiscontinuity(int reason) { AddapptrVastAd.this._Log.d("onPositionDiscontinuity(...)"); }

			@Override
			public void onRepeatModeChanged(int repeatMode) { AddapptrVastAd.this._Log.d("onRepeatModeChanged(...)"); }

			@Override
			public void onSeekProcessed() { AddapptrVastAd.this._Log.d("onSeekProcessed()"); }

			@Override
			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) { AddapptrVastAd.this._Log.d("onShuffleModeEnabledChanged(...)"); }

			@Override
			public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) { AddapptrVastAd.this._Log.d("onTimelineChanged(...)"); }

			@Override
			public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { AddapptrVastAd.this._Log.d("onTracksChanged(...)"); }
		});

		// The media source is created once with the chosen stream URL and no transfer listener,
		// and each non-completed onViewOpened prepares it again.
		mediaSource = new ProgressiveMediaSource.Factory(
			new DefaultDataSourceFactory(
				LockScreenAppEnv.getApplication(),
				Util.getUserAgent(LockScreenAppEnv.getApplication(), "Brightlane"),
				null),
			new DefaultExtractorsFactory())
			.createMediaSource(Uri.parse(selectedStreamOption.Url));
	}


	/**
	 * Static method used to instantiate object of this class from potential addapptr vast ad data.<br />
	 *
	 * @param parentStream addapptr stream that retrieved the addapptr vast ad data.
	 * @param workupSource the potential addapptr vast ad data.
	 * @param associatedPlacementId associated placement-ID.
	 * @return {@code null} if vast ad data could not be used to instantiate object of this class.
	 */
	@Nullable
	public static AddapptrVastAd tryInstantiateFrom(
		ProgrammaticAdStream parentStream,
		VASTAdData workupSource,
		int associatedPlacementId)
	{
		// Only the nested InstantiationException (a VAST parse failure) becomes null; any other
		// exception from the constructor still propagates.
		try {
			return new AddapptrVastAd(parentStream, workupSource, associatedPlacementId);
		}
		catch (InstantiationException e) {
			return null;
		}
	}


	@Override
	public int getAssociatedPlacementId()
	{
		return associatedPlacementId;
	}

	@Override
	public float getCurrentVideoVolume()
	{
		throw new NotImplementedException();
	}

	@Nullable
	@Override
	public String getMediaUrl()
	{
		return selectedStreamOption.Url;
	}

	@Nullable
	@Override
	public String getTitle()
	{
		return adData.Title;
	}

	@Override
	public PlayerView getVideoPlayerView()
	{
		throw new NotImplementedException();
	}

	@Override
	public void onAttachedToLayout(ViewGroup layout)
	{
		throw new NotImplementedException();
	}

	@Override
	public void onDetachedFromLayout()
	{
		throw new NotImplementedException();
	}

	@Override
	protected void onDisposal()
	{
		// Nulling the field after release means a second disposal call skips release.
		if (videoPlayer != null)
		{
			videoPlayer.release();
			videoPlayer = null;
		}
	}

	@Override
	protected void onViewClosed()
	{
		super.onViewClosed();
		// Stops without releasing, so the next onViewOpened reuses this player. Expects
		// onViewOpened to have created the player first.
		videoPlayer.stop();
	}

	@Override
	protected void onViewOpened()
	{
		super.onViewOpened();
		// Creates the player and source on the first opening; it must run before the player is
		// used on the next line.
		handleVideoPlayerInstantiation();
		
		// Play-when-ready is set on every opening, even when the prepare below is skipped because
		// playback already ended.
		videoPlayer.setPlayWhenReady(true);
		// Prepare the player with the resulting source only if it hasn't completed playback yet.
		// (The "false" value is provided to ensure we do NOT reset the playback position.)
		if (!hasCompletedPlayback)
		{
			videoPlayer.prepare(mediaSource, false, true);
		}
	}

	@Override
	public void setVideoVolume(float value)
	{
		throw new NotImplementedException();
	}

	@Nullable
	@Override
	public String getBodyText()
	{
		return null;
	}

	@Nullable
	@Override
	public String getIncludedInteractionPromptText()
	{
		return null;
	}

	@Override
	public boolean isInteractionAvailable()
	{
		return true;
	}

	@Override
	public boolean requiresViewTapToInteract()
	{
		return false;
	}


	/**
	 * Thrown only by the constructor when the VAST XML cannot be parsed; tryInstantiateFrom turns
	 * it into a null result.
	 */
	public static final class InstantiationException
		extends Exception
	{
		public InstantiationException(Throwable cause)
		{
			super(cause);
		}

		public InstantiationException(String message)
		{
			super(message);
		}
	}


}
