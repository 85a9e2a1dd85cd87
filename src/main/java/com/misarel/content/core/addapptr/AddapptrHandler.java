/*
 * Bridges the AATKit ad SDK to this module. One shared instance configures and initializes AATKit
 * and registers itself as its delegate, so AATKit reports ad events back here. createPlacement
 * creates an AATKit placement and records it in two maps: name to id, and id to
 * ProgrammaticPlacement. The delegate callbacks and loadAd look placements up by id and forward ad
 * arrivals to them. Ids that are not registered through createPlacement are skipped, so only
 * registered placements receive events.
 */
package com.misarel.content.core.addapptr;

import android.app.Activity;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.ad.VASTAdData;
import com.misarel.mx.java.Logger;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.init.Singleton;

import java.util.concurrent.ConcurrentHashMap;

public class AddapptrHandler implements AATKit.Delegate {
    private final static int TEST_ID = 1655;
    public final static boolean TEST_MODE = false;

    /**
     * Every get() call returns the instance this holder supplies; its factory is the private
     * constructor, which is where AATKit.init is called.
     */
    private static final Singleton<AddapptrHandler> singleton = new Singleton<>(() -> new AddapptrHandler());
    /**
     * Maps ids to placements for the callbacks; concurrent maps let those reads run without the
     * lock that createPlacement takes.
     */
    private final ConcurrentHashMap<Integer, ProgrammaticPlacement> placements = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Integer>placementids = new ConcurrentHashMap<>();

    private AddapptrHandler() {
        AATKitConfiguration config = new AATKitConfiguration(Sdk.env().getApplication());
        config.setUseGeoLocation(true);
        // Registering this object as the delegate is what routes the aatkit* callbacks below to
        // this class.
        config.setDelegate(this);
        // The shake debug tool is enabled only when the host app is debuggable.
        config.setUseDebugShake(Sdk.env().isDebuggable());
        AATKit.init(config);
    }

    public static AddapptrHandler get() {
        return singleton.get();
    }

    @Override
    public void aatkitHaveAd(int placementId) {
        ProgrammaticPlacement placement = placements.get(placementId);

        if (placement != null) {
            Logger.DIRECT.i(AddapptrHandler.class.getSimpleName(),
                    placement.getType().name() + " Ad received for placement ID " + placementId + " (" + placement.getName() + ")");
            placement.onNewAd();
        }
    }

    @Override
    public void aatkitHaveVASTAd(int placementId, VASTAdData adData) {

    }

    @Override
    public void aatkitNoAd(int placementId) {
        ProgrammaticPlacement placement = placements.get(placementId);

        if (placement != null) {
            Logger.DIRECT.i(AddapptrHandler.class.getSimpleName(),
                    "No " + placement.getType().name() + " Ad received for placement ID " + placementId + " (" + placement.getName() + ")");
        }
    }

    @Override
    public void aatkitUnknownBundleId() {
        Logger.DIRECT.e(AddapptrHandler.class.getSimpleName(),
                "Addapptr Server: Application ID " + Sdk.env().getApplication().getPackageName() + " not recognized as valid bundleId");

    }

    @Override
    public void aatkitObtainedAdRules(boolean b) {

    }

    @Override
    public void aatkitPauseForAd(int i) {

    }

    @Override
    public void aatkitResumeAfterAd(int i) {

    }

    @Override
    public void aatkitShowingEmpty(int i) {

    }

    @Override
    public void aatkitUserEarnedIncentive(int i) {

    }

    @Override
    public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout) {
        ProgrammaticPlacement placement = placements.get(placementId);

        if (placement != null) {
            Logger.DIRECT.i(AddapptrHandler.class.getSimpleName(),
                    "Ad received for placement ID " + placementId + " (" + placement.getName() + ")");
            placement.onNewAd(bannerPlacementLayout);
        }
    }

    /**
     * Synchronized so two callers cannot both pass the duplicate-name check for the same name
     * before either records it. A BANNER type maps to a multi-size banner, and any other type
     * (that is, NATIVE) maps to a native placement.
     */
    public synchronized ProgrammaticPlacement createPlacement(String name, ProgrammaticPlacement.Type type) throws AddapptrException {
        if (placementids.get(name) != null)
            throw new AddapptrException("Placement " + name + " already exists");

        Integer id = AATKit.createPlacement(name,
                type == ProgrammaticPlacement.Type.BANNER ? PlacementSize.MultiSizeBanner : PlacementSize.Native);

        ProgrammaticPlacement placement = new ProgrammaticPlacement(name, id, type);
        // Both maps are written only after AATKit has returned the id, so an exception from
        // createPlacement leaves neither entry behind.
        placementids.put(name, id);
        placements.put(id, placement);

        return placement;
    }

    /**
     * Returns false without touching AATKit when the id was never registered here; otherwise it
     * reports the activity as resumed and returns AATKit's reloadPlacement result.
     */
    public boolean loadAd(int placementId, Activity activity) {
        ProgrammaticPlacement placement = placements.get(placementId);

        if (placement != null) {
            Logger.DIRECT.i(AddapptrHandler.class.getSimpleName(),
                    placement.getType().name() + " Ad requested for placement ID " + placementId + " (" + placement.getName() + ")");
            AATKit.onActivityResume(activity);

            return AATKit.reloadPlacement(placementId, true);
        }

        return false;
    }
}
