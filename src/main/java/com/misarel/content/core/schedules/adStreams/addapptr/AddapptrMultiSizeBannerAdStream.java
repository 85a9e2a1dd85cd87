/*
 * Ad stream for multi-size banners. The late init hook registers its ad tag twice: once with an
 * instantiator for ProgrammaticAdStream, and once with a provider for AdRecord that looks ads up
 * by ID in ProgrammaticAdController. Downloads go through AddapptrBannerAdDownload. Each
 * downloaded placement layout counts as valid and is wrapped in a new AddapptrMultiSizeBannerAd.
 * The code for discarding invalid data destroys the layout.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.PlacementSize;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdController;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

@SuppressWarnings("Guava")
final class AddapptrMultiSizeBannerAdStream
        extends
            AbstractAddapptrAdStream<BannerPlacementLayout,
                                       AddapptrMultiSizeBannerAd> {
    /**
     * Private; instances are created only through the constructor reference registered for AD_TAG
     * in onInit.
     */
    private AddapptrMultiSizeBannerAdStream(int scheduleId,
                                            String source,
                                            Long timestamp) {
        super(scheduleId, source, timestamp);
    }

    @Override
    protected PlacementSize declarePlacementSize() {
        return PlacementSize.MultiSizeBanner;
    }

    @Override
    protected void startNewDownloadForArgs(AddapptrAdDownloadArgs<BannerPlacementLayout> downloadArgs) {
        AddapptrBannerAdDownload.startNew(downloadArgs);
    }

    @Override
    protected void onDisposeInvalidDownloadedAdData(BannerPlacementLayout placementLayout) {
        placementLayout.destroy();
    }

    @Override
    protected void onDownloadedValidAdData(BannerPlacementLayout placementLayout,
                                           int associatedPlacementId,
                                           String assignedAdId,
                                           Action1<AddapptrMultiSizeBannerAd> onNewAdInstantiated) {
        onNewAdInstantiated.invoke(
                new AddapptrMultiSizeBannerAd(this, placementLayout, associatedPlacementId));
    }

    @Override
    protected String composeAdIdFor(BannerPlacementLayout placementLayout,
                                    int associatedPlacementId) {
        // Returns the same fixed ID whatever the layout and placement ID are.
        return "ADDAPPTR_MULTISIZE_BANNER.INITIAL_TEST";
    }

    @Override
    protected boolean isDownloadedAdDataValid(BannerPlacementLayout placementLayout) {
        // Accepts every downloaded layout without inspecting it.
        return true;
    }

    public static final String AD_TAG = "ADDAPPTR_MULTISIZE_BANNER";

    @InvokeOnInit.Late(enabled = true)
    private static void onInit() {
        // The tag is registered for both stream creation and ad lookup, so ads recorded under
        // AD_TAG resolve through ProgrammaticAdController.
        ProgrammaticAdStream.declareInstantiatorForAdTag(
                AD_TAG, AddapptrMultiSizeBannerAdStream::new);
        AdRecord.registerAdProvider(AD_TAG,
                (adId) -> ProgrammaticAdController.get().<AddapptrMultiSizeBannerAd>getAd(adId));
    }
}
