/*
 * Native-ad stream for the AddApptr tag: it checks each delivered NativeAdData, gives it an id,
 * and turns it into an AddapptrNativeAd with the matching media adapter. Ads that need HTTP images
 * first run an asset download. For each such download, onDownloadArgsPrepared counts it per ad id
 * and wires start, end and success callbacks. The success callback delivers the finished ad.
 * Facebook and file-based ads are built at once, with no assets. On late init, onInit registers
 * the tag's stream factory and an ad lookup.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import androidx.annotation.Nullable;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.ad.NativeAdData;
import com.misarel.content.core.miscSdkImpl.addapptr.AATKitOps;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdController;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

final class AddapptrNativeAdStream extends AbstractAddapptrAdStream<NativeAdData, AddapptrNativeAd> {

    /**
     * Private: the only construction path in this file is the instantiator registered for AD_TAG
     * in onInit.
     */
    private AddapptrNativeAdStream(int scheduleId, String providerRegionOfOrigin, Long lastContentRefreshRequestTimestamp) {
        super(
                scheduleId, providerRegionOfOrigin, lastContentRefreshRequestTimestamp
        );
    }

    /**
     * The same tag goes into every ad id and both registrations in onInit, so changing it changes
     * all three.
     */
    public static final String AD_TAG = "ADDAPPTR";

    @Override
    protected void startNewDownloadForArgs(final AddapptrAdDownloadArgs<NativeAdData> adDownloadArgs) {
        AddapptrNativeAdDownload.startNew(adDownloadArgs);
    }

    @Override
    protected String composeAdIdFor(NativeAdData adBaseData, int placementId) {
        // Facebook ads get no image URL in their id
        if ( AATKitOps.isFromFacebookAdNetwork(adBaseData) ) {
            // The image part is left empty for Facebook ads, so two Facebook ads with the same
            // title in one schedule produce the same id.
            return ProgrammaticAd.createAdId(scheduleId, AD_TAG, AATKit.getNativeAdTitle(adBaseData), "");
        } else {
            return ProgrammaticAd.createAdId(
                    scheduleId, AD_TAG, AATKit.getNativeAdTitle(adBaseData),
                    AATKitOps.tempWorkaround__getNativeAdImageUrl(adBaseData)
            );
        }
    }

    @Override
    protected boolean isDownloadedAdDataValid(NativeAdData nativeAdData) {
        // The detailed dump is built only in debuggable builds because it calls many SDK getters
        // just for logging.
        if ( LockScreenAppEnvOps.isDebuggable() ) {
            logger.d("isDownloadedAdDataValid(...) --> nativeAdData: " + new ToStringBuilder()
                    .setRepresentedClass(nativeAdData.getClass())
                    .appendProperty("getNetwork()", EnumOps.tryGetName( nativeAdData.getNetwork() ) )
                    .appendProperty("getAdType()", EnumOps.tryGetName( nativeAdData.getAdType() ) )
                    .appendProperty("isReady()", nativeAdData.isReady())
                    .appendProperty("isExpired()", nativeAdData.isExpired())
                    .appendProperty("(advertiser)", AATKit.getNativeAdAdvertiser(nativeAdData))
                    .appendProperty("(title)", AATKit.getNativeAdTitle(nativeAdData))
                    .appendProperty("(description)", AATKit.getNativeAdDescription(nativeAdData))
                    .appendProperty("(callToAction)", AATKit.getNativeAdCallToAction(nativeAdData))
                    .appendProperty("(imageUrl)", AATKit.getNativeAdImageUrl(nativeAdData))
                    .appendProperty("(iconUrl)", AATKit.getNativeAdIconUrl(nativeAdData))
                    .toString()
            );
        }

        // Facebook ads pass without an image URL because FacebookImpl never reads one; every other
        // ad needs that URL to choose between the file and HTTP adapters.
        if ( AATKitOps.isFromFacebookAdNetwork(nativeAdData) ) return true;
        else if ( AATKitOps.tempWorkaround__getNativeAdImageUrl(nativeAdData) == null ) {
            logger.w("Received a new ad's 'base data' that did not contain a main image URL. This particular ad will therefore be discarded/ignored.");

            return false;
        } else return true;
    }

    @Override
    protected void onDownloadedValidAdData(final NativeAdData adData, final int placementId, final String adId, final Action1<AddapptrNativeAd> onNewAdInstantiated) {
        // Only the HTTP case is asynchronous: the assets are fetched first and the ad is delivered
        // later through the success callback set in onDownloadArgsPrepared. The other cases pass
        // null assets, so the file or Facebook adapter is chosen.
        if ( AddapptrNativeAdMediaAdapter.usesHttpBasedImplementation(adData) ) {
            AddapptrNativeAdAssetsDownload.startNew(
                    new AddapptrNativeAdDownloadInitializer(this, adId, adData, onNewAdInstantiated, placementId)
            );
        }
        else {
            onNewAdInstantiated.invoke(instantiateNewAdInstanceFrom(adData, placementId, null));
        }
    }

    /**
     * Nothing is held for rejected data, so there is nothing to release.
     */
    @Override
    protected void onDisposeInvalidDownloadedAdData(NativeAdData baseData) {
    }

    @Override
    protected PlacementSize declarePlacementSize() {
        return PlacementSize.Native;
    }

    void onDownloadArgsPrepared(final String adId, final NativeAdData nativeAdData, final Action1<AddapptrNativeAd> onNewAdInstantiated, final int placementId, final AddapptrNativeAdAssetsDownload.Args args) {
        // A new Object serves purely as an identity key, shared by the start and end actions of
        // this one download.
        final var downloadIdentifier = new Object();

        // Counts active downloads per ad id; the matching decrement happens in onDownloadEnded.
        IntOps.increment(AdIdsVsActiveDownloadCount, adId, true);

        args.nativeAdData = nativeAdData;

        args.onStarted = new AddapptrNativeAdStreamAction(this, downloadIdentifier);
        args.onEnded = new AddapptrNativeAdStreamKeyedAction(this, downloadIdentifier, adId);

        // On success the downloaded bitmaps become an HttpBasedImpl adapter through
        // instantiateNewAdInstanceFrom.
        args.onSuccessful = ( downloadedAssets ) -> {
            deliverInstantiatedAd(onNewAdInstantiated, nativeAdData, placementId, downloadedAssets);
        };

        args.logEvents = true;

        args.metadata_placementId = placementId;
    }

    private void deliverInstantiatedAd(
            final Action1<AddapptrNativeAd> onNewAdInstantiated,
            final NativeAdData nativeAdData, final int placementId,
            AddapptrNativeAdAssets downloadedAssets
    ) {
        // Non-null assets here force the HttpBasedImpl branch below.
        final var adInstanceFromProvider = instantiateNewAdInstanceFrom(nativeAdData, placementId, downloadedAssets);

        onNewAdInstantiated.invoke(adInstanceFromProvider);
    }

    private AddapptrNativeAd instantiateNewAdInstanceFrom(
            final NativeAdData nativeAdData, final int placementId,
            @Nullable AddapptrNativeAdAssets downloadedAssets
    ) {
        AddapptrNativeAd adInstance = null;

        // Unified variants get the subclass that can be laid out in an AdMob UnifiedNativeAdView.
        if ( AATKitOps.isUnifiedNativeAdVariant(nativeAdData) ) adInstance = new AddapptrUnifiedNativeAd(this, nativeAdData, placementId);
        else adInstance = new AddapptrNativeAd(this, nativeAdData, placementId);

        AddapptrNativeAdMediaAdapter mediaAdapter = null;
        // The order mirrors evaluateCorrespondingImplClass: assets mean HTTP, then Facebook, and
        // otherwise the file-based adapter.
        if ( downloadedAssets != null ) mediaAdapter = new AddapptrNativeAdMediaAdapter.HttpBasedImpl(downloadedAssets);
        else if ( AATKitOps.isFromFacebookAdNetwork(nativeAdData) ) mediaAdapter = new AddapptrNativeAdMediaAdapter.FacebookImpl();
        else mediaAdapter = new AddapptrNativeAdMediaAdapter.FileBasedImpl(nativeAdData);

        adInstance.setMediaAdapter(mediaAdapter);

        return adInstance;
    }

    void onDownloadStarted(final Object downloadIdentifier) {
        registerRunningAdDownloadIdentifier(downloadIdentifier);
    }

    void onDownloadEnded(final Object downloadIdentifier, final String adId) {
        unregisterRunningAdDownloadIdentifier(downloadIdentifier);

        // Decrements the count added in onDownloadArgsPrepared for the same ad id, with 0 passed
        // as the last argument.
        IntOps.decrement(AdIdsVsActiveDownloadCount, adId, 0);
    }

    //region [ Boilerplate ]

    @InvokeOnInit.Late(enabled = true)
    private static void onInit() {
        ProgrammaticAdStream.declareInstantiatorForAdTag(AD_TAG, (id, sourceDescription, timestamp) -> new AddapptrNativeAdStream(id, sourceDescription, timestamp));
        // Resolves ids with this tag through the shared ProgrammaticAdController rather than
        // through a particular stream.
        AdRecord.registerAdProvider(AD_TAG, ( adId ) -> ProgrammaticAdController.get().getAd(adId));
    }

    //endregion

}   // --- class
