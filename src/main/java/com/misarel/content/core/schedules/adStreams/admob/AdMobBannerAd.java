/*
 * Wraps an AdMob PublisherAdView as a banner ad of a programmatic stream. The constructor builds
 * the view with the stream's ID as ad unit and attaches listeners that mostly log; only onAdOpened
 * raises the static OPENED event, which other code observes as an ad interaction. The ad request
 * is sent lazily, once, on the first onUsageImminent call, and onDisposal destroys the view and
 * drops the reference. Title, body text and media URL are all null, since the content is the view
 * itself.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.misarel.content.core.schedules.adStreams.programmatic.IGenericBannerAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.eventUtil.keyed.IKeyedActionEvent;
import com.misarel.mx.java.eventUtil.keyed.KeyedActionEvent;

/*package*/ final class AdMobBannerAd extends ProgrammaticAd implements IGenericBannerAd
{
//<editor-fold desc="Public API">

	//<editor-fold desc="Events">

		public enum InstanceEventType {
			OPENED,         //exposed for use as source of interaction-event (corresponds to ad click, opening website, etc.).
		}

		/**
		 * Kept private and apart from the public InstanceEvent so only this class can raise
		 * events, while others can only subscribe.
		 */
		private final static KeyedActionEvent<InstanceEventType> onInstanceEvent = new KeyedActionEvent<>();
		/**
		 * Being static, this event carries OPENED from every AdMobBannerAd instance, not one per
		 * ad.
		 */
		public final static IKeyedActionEvent<InstanceEventType> InstanceEvent = onInstanceEvent.setStaticNamespace(AdMobBannerAd.class).setDisplayName("InstanceEvent");

	//</editor-fold>

//</editor-fold>

//<editor-fold desc="GenericBannerAd">

	@Override
	public View getPlacementLayout() {
		return adView;
	}

	@Override
	protected void onDisposal() {
		// A parent still holding the view is only logged; destruction goes ahead regardless.
		if( adView.getParent() != null ) {
			_Log.w("onDisposal() --> adView.getParent() != null");
		}
		adView.destroy();

		// After disposal getPlacementLayout returns null.
		adView = null;
	}

	@Override
	public void onUsageImminent(IBitmapPool bitmapPool) {
		super.onUsageImminent(bitmapPool);
		// The flag makes loading one-shot: later usage-imminent calls reuse the first request, and
		// a disposed ad never starts one.
		if( !isDisposed() && !hasStartedAdViewLoadRequest ) {
			hasStartedAdViewLoadRequest = true;
			adView.loadAd(new PublisherAdRequest.Builder().build());
		}
	}

//</editor-fold>

//<editor-fold desc="Implementation">

	private final Logger _Log;
	{
		_Log = Logger.newDefaultInstance()
			.setPolicy(LogPolicy.ALLOW_ALL)
			.setTag(toString_superclassImpl())
		;
	}

	private PublisherAdView adView;
	private boolean hasStartedAdViewLoadRequest;

	public AdMobBannerAd(ProgrammaticAdStream stream) {
		super(stream);
		
		adView = new PublisherAdView(LockScreenAppEnv.getApplication());
		// Offers three sizes, the 300x250 medium rectangle, a smart banner and 300x600, and the
		// served ad uses one of them.
		adView.setAdSizes(AdSize.MEDIUM_RECTANGLE, AdSize.SMART_BANNER, new AdSize(300, 600));
		// The stream ID doubles as the AdMob ad unit ID.
		adView.setAdUnitId(stream.getStreamId());
		adView.setAppEventListener(new AppEventListener() {
			@Override
			public void onAppEvent(String s, String s1) {
				_Log.i("onAppEvent(...) --> s: " + s + " --- s1: " + s1);
			}
		});
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				_Log.i("onAdClicked()");
			}

			@Override
			public void onAdClosed() {
				_Log.i("onAdClosed()");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				_Log.w("onAdFailedToLoad(...) --> errorCode: " + errorCode);
			}

			@Override
			public void onAdImpression() {
				_Log.i("onAdImpression()");
			}

			@Override
			public void onAdLoaded() {
				_Log.d("onAdLoaded()");
			}

			@Override
			public void onAdOpened() {
				_Log.i("onAdOpened()");
				onInstanceEvent.invoke(InstanceEventType.OPENED);
			}
		});

	}

	@Override
	public boolean isInteractionAvailable() {
		// Always interactive, and the interaction needs a tap on the ad view itself.
		return true;
	}

	@Override
	public boolean requiresViewTapToInteract() {
		return true;
	}

	@Nullable
	@Override
	public String getIncludedInteractionPromptText() {
		return null;
	}

//</editor-fold>

//<editor-fold desc="Overrides">

	@Nullable
	@Override
	public String getTitle() {
		return null;
	}

	@Nullable
	@Override
	public String getBodyText() {
		return null;
	}

	@Nullable
	@Override
	public String getMediaUrl() {
		return null;
	}

//</editor-fold>
}
