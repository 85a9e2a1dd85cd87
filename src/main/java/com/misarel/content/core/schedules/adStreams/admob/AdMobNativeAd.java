/*
 * Represents one native ad fetched through the Google Mobile Ads SDK and exposes its assets
 * through the programmatic-ad interfaces. uiThreadDownloadAd builds and sends the request. On
 * success, handleNativeAdDownloaded stores the SDK ad once via setNativeAd, derives the ad id,
 * optionally creates an ad record, attaches an ActionLink and adds the ad to its owning stream.
 * Most getters read straight from the stored nativeAd, so they depend on a completed download.
 * insertAdInto inflates and binds the on-screen frame. Video lifecycle callbacks flip isVideoAd
 * and broadcast a play signal, and onDisposal destroys the SDK ad.
 */
package com.misarel.content.core.schedules.adStreams.admob;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.misarel.content.core.MisarelContentEnv;
import com.misarel.content.core.R;
import com.misarel.content.core.schedules.adStreams.Ad;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.AdStreamConfigs;
import com.misarel.content.core.schedules.adStreams.programmatic.IUnifiedNativeAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdController;
import com.misarel.content.core.schedules.adStreams.programmatic.TempWorkaround_VideoAdPlaySignal;
import com.misarel.content.core.schedules.adStreams.programmatic.UnifiedNativeAdOps;
import com.misarel.content.core.schedules.model.v60.ActionLink;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.api.Sdk;

public final
class AdMobNativeAd extends ProgrammaticAd implements IUnifiedNativeAd {
	//region Constants: Public
	public static final String AD_TAG = "ADMOB";

	//this is the code for our test device. other devices might use other codes.
	public static final String TEST_DEVICE_CODE =
	        "YOUR_TEST_DEVICE_ID";
	//endregion Constants: Public

	//region Constants: Private
	private static final String
	        LOGTAG = LogTag.create(AdMobNativeAd.class);

	/**
	 * Layout inflated by insertAdInto. Its root must be a UnifiedNativeAdView, and it must contain
	 * the child ids looked up there.
	 */
	private static final int ADFRAME =
			R.layout.adframe_admob;
	//endregion Constants: Private

	//region Fields: Private
	private String  cachedCallToAction,
	                cachedHeadline;

	/**
	 * Assigned once by setNativeAd and null until a download succeeds, so getters that dereference
	 * it need a loaded ad.
	 */
	private UnifiedNativeAd nativeAd;

	/**
	 * Starts false and becomes true only through markVideoContentDetected. isVideoAd returns it,
	 * and setVideoVolume throws while it is false.
	 */
	private boolean tempWorkaround_isVideoContentDetected;

	private final VideoController.VideoLifecycleCallbacks tempWorkaround_nativeAdVideoControllerLifecycleCallbacks =
			new VideoController.VideoLifecycleCallbacks() {
				@Override
				public
				void onVideoPlay() {
					super.onVideoPlay();
				}

				@Override
				public
				void onVideoStart() {
					super.onVideoStart();
				}
			};
	//endregion Fields: Private


	//region Constructors
	AdMobNativeAd(AdMobNativeAdStream stream) {
		super(stream);
	}
	//endregion Constructors

	//region Methods: Private
	private void markVideoContentDetected() {
		// Ignores callbacks that arrive after disposal, so a disposed ad neither changes state nor
		// broadcasts.
		if(isDisposed()) { return; }

		tempWorkaround_isVideoContentDetected = true;

		// Runs on every onVideoPlay and onVideoStart callback, so one ad may broadcast more than
		// once.
		TempWorkaround_VideoAdPlaySignal.broadcastWithSubject(this);
	}

	private void handleNativeAdDownloaded(UnifiedNativeAd nativeAd) {
		// Must come first, because getTitle, getMediaUrl and getIncludedInteractionPromptText
		// below all read the stored nativeAd. A second assignment throws here, outside the try
		// block, so it does not turn into disposal.
		setNativeAd(nativeAd);

		try {
			// The id is derived from the ADMOB tag, the headline and the first image URL.
			adId = createAdId(AD_TAG, this.getTitle(), this.getMediaUrl());

			// Only ads that belong to a schedule get an ad record and the cached flag; all others
			// go straight to the ActionLink.
			if(this.getScheduleId() != null) {
				super.createAdRecord(
						1101,
						Sdk.priv().getServerTimeMillis());

				super.setCached(true);
			}

			// Links the ad's call-to-action text to the channel-link action type configured for
			// the interpreter, so tapping the prompt maps to that action.
			ActionLink actionLink = new ActionLink();
			actionLink.setTargetId(MisarelContentEnv.getConfig().actionLinkInterpreter.getChannelLinkActionTypeId());
			actionLink.setPrompt(this.getIncludedInteractionPromptText());
			actionLink.setAd(this);
			this.addInterAction(actionLink);

			// The ad reaches the stream only after every step above has succeeded. Any exception
			// before this point keeps it out of the stream.
			super.stream.addAd(this);

			Ad._showToast("AdMob: loaded " + this.getTitle(),
					Toast.LENGTH_SHORT);
		} catch(Exception exc) {
			Log.i("AdMob", "Ad was downloaded, but couldn't create data structure (" + exc.getMessage() + ")");
			// Any failure while building the data structure disposes the ad, with a message naming
			// the exception type and its text.
			this.dispose(StringOps.formatCSharpStyle("'{0}' while processing download; {1}", ClassOps.composeDisplayNameFor(exc.getClass()), exc.getMessage()));
		}

		// Checked after the try, so the SDK ad is destroyed whether disposal came from the catch
		// block or happened before the download arrived.
		if(super.isDisposed()) {
			onDisposal();
		}
	}
	//endregion Methods: Private

	//region Methods: Static[Init]
	@InvokeOnInit.Late
	private static
	void onInit() {
		// Lets AdRecord resolve ids that carry the ADMOB tag back to live ads by asking the
		// ProgrammaticAdController.
		AdRecord.registerAdProvider(AD_TAG, adId -> ProgrammaticAdController.get().getAd(adId));
	}
	//endregion Methods: Static[Init]

	//region Properties
	private
	void setNativeAd(UnifiedNativeAd nativeAd) {
		//region Validate arguments
		if(nativeAd == null) {
			// Null is rejected here, and the next check rejects reassignment, so each instance
			// wraps exactly one SDK ad for its lifetime.
			throw new NullArgumentException("nativeAd");
		}
		//endregion Validate arguments

		if(this.nativeAd != null) {
			throw new InvalidOperationException(
					"Field 'nativeAd' was alreadya assigned.");
		}

		this.nativeAd = nativeAd;

		// Headline and call-to-action are copied here so the AdListener in uiThreadDownloadAd can
		// show them in its click and impression callbacks.
		cachedHeadline = nativeAd.getHeadline();
		cachedCallToAction = nativeAd.getCallToAction();

		Action onVideoContentDetected =
				new VideoContentDetectedAction(this);

		// Both play and start route to the same action, so whichever fires first marks the ad as
		// video.
		nativeAd.getVideoController().setVideoLifecycleCallbacks(
				new VideoController.VideoLifecycleCallbacks() {
					@Override
					public
					void onVideoPlay() {
						onVideoContentDetected.invoke();
					}

					@Override
					public
					void onVideoStart() {
						onVideoContentDetected.invoke();
					}
				});
	}

	@Nullable
	@Override
	public
	String debugUtil_getMediationAdapterClassName() {
		return nativeAd.getMediationAdapterClassName();
	}

	public
	UnifiedNativeAd debugUtil_getNativeAd() {
		return nativeAd;
	}

	@Nullable
	@Override
	public
	String getAdvertiserName() {
		return nativeAd.getAdvertiser();
	}

	@Nullable
	@Override
	public
	String getBodyText() {
		return nativeAd.getBody();
	}

	@Nullable
	@Override
	public
	String getCallToAction() {
		// Same value as getIncludedInteractionPromptText, which is the SDK ad's call-to-action
		// string.
		return getIncludedInteractionPromptText();
	}

	@Override
	public
	boolean isInteractionAvailable() {
		return true;
	}

	@Nullable
	@Override
	public
	Drawable getIconDrawable() {
		// Null when the SDK ad has no icon image.
		return (nativeAd.getIcon() != null)
				? nativeAd.getIcon().getDrawable()
				: null;
	}

	@Nullable
	@Override
	public
	String getIncludedInteractionPromptText() {
		return nativeAd.getCallToAction();
	}

	@Nullable
	@Override
	public
	String getMediaUrl() {
		super.assertNotDisposed();

		// Index 0 selects the first image asset. The request sets setRequestMultipleImages(false),
		// so only one image is asked for.
		return UnifiedNativeAdOps.tryGetImageURL(nativeAd, 0);
	}

	@Nullable
	@Override
	public
	String getPriceText() {
		return nativeAd.getPrice();
	}

	@Nullable
	@Override
	public
	Double getStarRating() {
		return nativeAd.getStarRating();
	}

	@Nullable
	@Override
	public
	String getStoreName() {
		return nativeAd.getStore();
	}

	@Nullable
	@Override
	public
	String getTitle() {
		return nativeAd.getHeadline();
	}

	@Override
	public
	boolean requiresViewTapToInteract() {
		return true;
	}

	@Override
	protected
	void insertAdInto(ConstraintLayout adSpace) {
		// Inflated with attachToRoot false and added explicitly on the next line. Because of this,
		// inflate returns the frame itself, which the cast needs.
		final UnifiedNativeAdView adFrame = (UnifiedNativeAdView)
				LayoutInflater
					.from(adSpace.getContext())
					.inflate(
						ADFRAME,
						adSpace,
						false);

		adSpace.addView(adFrame);

		TextView headerText = adFrame.findViewById(R.id.headerText);
		headerText.setText(getTitle());
		// Each asset view is registered with the frame after its content is set, so the SDK knows
		// which view shows which asset.
		adFrame.setHeadlineView(headerText);

		TextView bodyText = adFrame.findViewById(R.id.bodyText);
		bodyText.setText(getBodyText());
		adFrame.setBodyView(bodyText);

		MediaView adMediaView = adFrame.findViewById(R.id.mainImage);
		// Forces adjustViewBounds on any ImageView placed in the media view, so the image keeps
		// its aspect ratio when the view is resized.
		adMediaView.setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public
					void onChildViewAdded(View parent, View child) {
						if(child instanceof ImageView) {
							((ImageView) child).setAdjustViewBounds(true);
						}
					}

					@Override
					public
					void onChildViewRemoved(View parent, View child) {
						//nothing
					}
				});
		adFrame.setMediaView(adMediaView);

		ImageView logoImage = adFrame.findViewById(R.id.logoImage);

		NativeAd.Image nativeAdIcon = nativeAd.getIcon();
		// Without an icon, the logo view is removed from the header so no empty slot remains. It
		// is still passed to setIconView below.
		if(nativeAdIcon == null) {
			LinearLayout adHeader = adFrame.findViewById(R.id.adHeader);
			adHeader.removeView(logoImage);
		} else {
			logoImage.setImageDrawable(nativeAdIcon.getDrawable());
		}

		adFrame.setIconView(logoImage);

		//region Rendering: Call-to-action (BUTTON)
		String actionText = this.getIncludedInteractionPromptText();

		// actionButton is an inherited field. A button set before this call is reused; otherwise
		// the frame's callToAction view is taken.
		if(actionButton == null) {
			actionButton = adFrame.findViewById(R.id.callToAction);
		}

		//store the button's reference (this facilitates user interaction)
		adFrame.setCallToActionView(actionButton);

		actionButton.setText(actionText);
		//endregion Rendering: Call-to-action (BUTTON)

		//region AdChoices
		adFrame.setNativeAd(nativeAd);

		adChoicesView = adFrame.getAdChoicesView();

		//temp hack to get the AdChoices view nested inside the ad frame's child frames
		for(int frameViewIter = 0;
		frameViewIter < adFrame.getChildCount();
		++frameViewIter)
		{
			// Takes the first child that is a FrameLayout whose first child is a ViewGroup, and
			// uses that group's first child as the AdChoices view. A non-matching child throws a
			// cast or null-pointer exception, and the loop moves on. A matching group with no
			// children yields null and still ends the loop. If no child matches, the value from
			// getAdChoicesView stays.
			try {
				FrameLayout frameView = (FrameLayout) adFrame.getChildAt(frameViewIter);

				ViewGroup innerView = (ViewGroup) frameView.getChildAt(0);

				adChoicesView = innerView.getChildAt(0);

				//we've found the correct view
				break;
			} catch (Exception e) {
				//this wasn't the correct view
				continue;
			}
		}

		//endregion AdChoices
	}

	@Override
	public
	boolean isVideoAd() {
		return tempWorkaround_isVideoContentDetected;
	}

	@Override
	public
	void onAttachedToLayout(UnifiedNativeAdView adLayout) {
		// Rebinds the same SDK ad to each layout the ad is attached to.
		adLayout.setNativeAd(nativeAd);
	}

	@Override
	public
	void onDetachedFromLayout() {
		//nothing
	}

	@Override
	public
	void setVideoVolume(float volume) {
		//region Validate preconditions
		if(!isVideoAd()) {
			// Only ads whose video callbacks have fired may change volume.
			throw new InvalidOperationException("!isVideoAd()");
		}
		//endregion Validate preconditions

		boolean mute = (volume < 0.5f);

		// Volume is treated as mute or unmute only: 0.3 mutes, while 0.5 and 0.8 both play with
		// sound.
		nativeAd.getVideoController().mute(mute);
	}

	@Nullable
	@Override
	public
	Bitmap tryGetImageBitmap() {
		return UnifiedNativeAdOps.tryGetImageBitmap(nativeAd, 0);
	}

	@Override
	protected
	void onDisposal() {
		// Guarded so that disposing an ad whose download never succeeded does not fail.
		if(nativeAd != null) { nativeAd.destroy(); }
	}

	public
	void onVideoContentDetected() {
		markVideoContentDetected();
	}
	//endregion Properties

	//region Methods: Public
	//region Schedule [Primary]
	void uiThreadDownloadAd() {
		// Uses the application context and the stream id as the ad unit. Each successful load
		// calls handleNativeAdDownloaded on this instance.
		final AdLoader adLoader = new AdLoader.Builder(
				LockScreenAppEnv.getApplication(),
				super.stream.getStreamId())
		.forUnifiedNativeAd(this::handleNativeAdDownloaded)
		.withAdListener(new AdListener() {
			@Override
			public
			void onAdClicked() {
				// The listener callbacks only toast and log; a failed load is not disposed or
				// retried here.
				Ad._showToast("AdMob: user clicked '" + cachedCallToAction + "'", Toast.LENGTH_SHORT);

				Log.i(LOGTAG, "AdMob: clicked " + cachedHeadline);
			}

			@Override
			public
			void onAdFailedToLoad(int errorCode) {
				AdMobNativeAd.this._Log
						.w("onAdFailedToLoad(...) --> errorCode: " + errorCode);
				Ad._showToast("AdMob error " + errorCode, Toast.LENGTH_SHORT);
			}

			@Override
			public
			void onAdImpression() {
				Log.i(LOGTAG, "AdMob: logging " + cachedHeadline);
			}

		})
		.withNativeAdOptions(
				new NativeAdOptions.Builder()
						.setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
						.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
						.setReturnUrlsForImageAssets(
								AdStreamConfigs.shouldEnforceBitmaplessMode()) // setting false, requests also the drawable bitmap
						.setRequestMultipleImages(
								//we want only one image
								false)
						.setVideoOptions(
			            	new VideoOptions.Builder()
							.setCustomControlsRequested(true)
							.build())
						.build())
		.build();

		// The request adds a test device only when test ads are configured. It adds Facebook
		// mediation extras, with native banner off, only when that mediation is enabled. It sets
		// the current location only when one is known.
		final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		if(AdStreamConfigs.shouldEmployTestAdsAndDevices()){ adRequestBuilder.addTestDevice(TEST_DEVICE_CODE); }

		if(AdStreamConfigs.Facebook.EnableMediated.get())	{
			adRequestBuilder.addNetworkExtrasBundle(
					FacebookAdapter.class,
					new FacebookAdapter.FacebookExtrasBundleBuilder()
							.setNativeBanner(false)
							.build());
		}

		final Location currentLocation =
				LocationService.getCurrentLocation();
		
		if(currentLocation != null) {
			adRequestBuilder.setLocation(currentLocation);
		}

		final AdRequest adRequest =
				adRequestBuilder.build();

		// Loading is asynchronous; results arrive through the handlers attached to adLoader above.
		adLoader.loadAd(adRequest);
	}
	//endregion Schedule [Primary]
	//endregion Methods: Public
}
