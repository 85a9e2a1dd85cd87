/*
 * Wraps a loaded multi-size banner placement layout from the AddApptr SDK as a lock-screen ad. The
 * constructor reads the layout's private loadedAd by reflection to build a debug header. That
 * header holds a per-process instance number, the ad class, the network and the ad ID. Lifecycle
 * hooks (construction, onUsageImminent, onDisposalPending, onDisposal) each dispatch an
 * app-monitor message event over the IPC dispatcher. onDisposal then destroys the layout and drops
 * the reference, and getPlacementLayout refuses access after disposal through assertNotDisposed.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.AdType;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.Ad;
import com.taltator.addapptr.config.AdConfig;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.processPersistence.LockScreenModule;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.ExceptionOps;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.reflectionUtil.FieldOps;
import com.misarel.sdk.androidlib.ipc.events.GenericMessageEvent;
import com.misarel.sdk.androidlib.ipc.events.MisarelAppMonitorEventType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public final class AddapptrMultiSizeBannerAd
        extends
            AbstractAddapptrAd
        implements IAddapptrMultiSizeBannerAd {
    /**
     * Owned by this ad from construction until onDisposal, which destroys it and sets this field
     * to null.
     */
    private BannerPlacementLayout placementLayout;
    /**
     * Built once in the constructor, for example "SomeAd (Network/Ad-ID: NET/\"123\")", or "N/A"
     * when no loaded ad could be read.
     */
    private String debugOnly_cachedPlacementLayoutAdClassName;

    /**
     * Stays null until the first onUsageImminent call, and that null is what makes the lookup run
     * only once.
     */
    private String debugOnly_loadContextActivityClassInfo;

    public AddapptrMultiSizeBannerAd(ProgrammaticAdStream parentStream,
                                     BannerPlacementLayout placementLayout,
                                     int associatedPlacementId) {
        super(parentStream, associatedPlacementId);
        if (placementLayout == null)
            throw new NullArgumentException("placementLayout");
        this.placementLayout = placementLayout;

        // The counter is pre-incremented, so the first ad created in the process gets number 1,
        // the next gets 2, and so on.
        this.instantiationNumber = (++instantiationCount);
        // Any exception from the reflective read is reported through its root cause, and the null
        // check below covers the case where no ad value is obtained.
        Ad ad = FieldOps.getValueFrom(placementLayout, "loadedAd",
                (Exception t) -> LockScreenAppEnv.onNotableExceptionCaught(ExceptionOps.getRootCause(t)));
        if (ad != null) {
            this.debugOnly_cachedPlacementLayoutAdClassName = ad.getClass().getSimpleName();
            AdConfig adConfig = ad.getConfig();
            if (adConfig != null) {
                this.debugOnly_cachedPlacementLayoutAdClassName += " (Network/Ad-ID: ";
                this.debugOnly_cachedPlacementLayoutAdClassName += adConfig.getNetwork() != null
                                                                   ? adConfig.getNetwork().name()
                                                                   : "???";
                this.debugOnly_cachedPlacementLayoutAdClassName += "/";
                this.debugOnly_cachedPlacementLayoutAdClassName += adConfig.getAdId() != null
                                                                   ? "\"" + adConfig.getAdId() + "\""
                                                                   : "null";
                this.debugOnly_cachedPlacementLayoutAdClassName += ")";
            }
            else {
                // The config is missing, so both parts of the suffix are unknown and the name gets
                // a fixed "???/???" suffix.
                this.debugOnly_cachedPlacementLayoutAdClassName += " (Network/Ad-ID: ???/???)";
            }
        }
        else {
            this.debugOnly_cachedPlacementLayoutAdClassName = "N/A";
        }

        // The header looks like "AddapptrMultiSizeBannerAd [No.3] SomeAd (Network/Ad-ID: ...)". It
        // is set before the dispatch below, so every later event carries it.
        this.debugOnly_appMonitorEventBroadcastHeader = AddapptrMultiSizeBannerAd.class.getSimpleName()
                                                        + " [No." + this.instantiationNumber + "]"
                                                        + (this.debugOnly_cachedPlacementLayoutAdClassName != null
                                                           ? " " + this.debugOnly_cachedPlacementLayoutAdClassName
                                                           : "");
        LockScreenModule.getMisarelIpcDispatcher()
                .dispatchMessageEvent(
                        new AddapptrMultiSizeBannerStatusInitializer(this));
    }

    private final long instantiationNumber;
    private String debugOnly_appMonitorEventBroadcastHeader;

    /**
     * The four package-private apply methods each fill a GenericMessageEvent with the banner event
     * type and this ad's header. Only the body text differs between them.
     */
    void applyInstantiatedEvent(GenericMessageEvent event) {
        event.setType(MisarelAppMonitorEventType.ADDAPPTR_BANNER_AD_EVENT);
        event.setMessageHeader(AddapptrMultiSizeBannerAd.this.debugOnly_appMonitorEventBroadcastHeader);
        event.setMessageBody("Instantiated.");
    }

    void applyDisposalFinalizedEvent(GenericMessageEvent event) {
        event.setType(MisarelAppMonitorEventType.ADDAPPTR_BANNER_AD_EVENT);
        event.setMessageHeader(AddapptrMultiSizeBannerAd.this.debugOnly_appMonitorEventBroadcastHeader);
        event.setMessageBody("Disposal finalized.");
    }

    /**
     * The disposal reason is included verbatim in the body, for example "Disposal initiated.
     * (Reason: timeout)".
     */
    void applyDisposalInitiatedEvent(final String reason,
                                            GenericMessageEvent event) {
        event.setType(MisarelAppMonitorEventType.ADDAPPTR_BANNER_AD_EVENT);
        event.setMessageHeader(AddapptrMultiSizeBannerAd.this.debugOnly_appMonitorEventBroadcastHeader);
        event.setMessageBody("Disposal initiated. (Reason: " + reason + ")");
    }

    void applyUsageImminentEvent(GenericMessageEvent event) {
        event.setType(MisarelAppMonitorEventType.ADDAPPTR_BANNER_AD_EVENT);
        event.setMessageHeader(AddapptrMultiSizeBannerAd.this.debugOnly_appMonitorEventBroadcastHeader);
        event.setMessageBody("Callback: \"onUsageImminent" + "(...)\"");
    }

    public String debugOnly_getLoadContextActivityClassInfo() {
        return debugOnly_loadContextActivityClassInfo;
    }

    public String debugOnly_getPlacementLayoutAdClassName() {
        return debugOnly_cachedPlacementLayoutAdClassName;
    }

    /**
     * Extends the parent's labeled state dump with the load-context activity info, which is null
     * until onUsageImminent has run.
     */
    @Override
    @CallSuper
    public void debugUtil_getAdditionalStateInfo(Action2<String, Object> labeledValueHandler) {
        super.debugUtil_getAdditionalStateInfo(labeledValueHandler);

        labeledValueHandler.invoke("loadContextActivityClassInfo", this.debugOnly_loadContextActivityClassInfo);
    }

    private static long instantiationCount = 0;

    @Override
    public BannerPlacementLayout getPlacementLayout() {
        assertNotDisposed();
        return placementLayout;
    }

    /**
     * Returns a map describing the loaded ad. "class" starts as this class's name and is replaced
     * by the loaded ad's class once that ad has been read. If any reflective read or cast throws,
     * the entries already added are kept and the stack trace is stored under "exception".
     */
    @Override
    public Object getAdType() {
        Map<String, Object> result = new HashMap<>();
        result.put("class", AddapptrMultiSizeBannerAd.class.getSimpleName());

        // Read the loaded ad's internal fields via reflection
        try {
            Ad ad = (Ad) FieldUtils
                    .readField(placementLayout, "loadedAd", true);
            result.put("class", ad.getClass().getSimpleName());
            AdConfig config = (AdConfig) FieldUtils
                    .readField(ad, "config", true);
            result.put("network", ((AdNetwork) FieldUtils
                    .readField(config, "network", true)).name());
            result.put("size", ((BannerSize) FieldUtils
                    .readField(config, "bannerSize", true)).name());
            result.put("type", ((AdType) FieldUtils
                    .readField(config, "size", true)).name());
        }
        catch (Exception e) {
            result.put("exception", ExceptionUtils.getStackTrace(e));
        }
        return result;
    }

    @Override
    public boolean requiresViewTapToInteract() {
        return true;
    }

    @Override
    public boolean isInteractionAvailable() {
        return true;
    }

    @Override
    public @Nullable String getTitle() {
        return null;
    }

    @Override
    public @Nullable String getIncludedInteractionPromptText() {
        return null;
    }

    @Override
    public @Nullable String getBodyText() {
        return null;
    }

    @Override
    public @Nullable String getMediaUrl() {
        return null;
    }

    /**
     * Resolves which Activity the ad was loaded in, at most once. A failure records "(Error)", so
     * the lookup is not retried. The ad then reports usage over IPC before handing off to the
     * parent implementation.
     */
    @Override
    public void onUsageImminent(IBitmapPool availableBitmapPool) {
        if (debugOnly_loadContextActivityClassInfo == null) {
            // Get activity that the ad was loaded in
            Ad ad;
            try {
                ad = (Ad) FieldUtils.readField(placementLayout, "loadedAd", true);
                Activity activity = (Activity) FieldUtils.readField(ad, "activity", true);
                // A null activity field gives "N/A" rather than an error.
                debugOnly_loadContextActivityClassInfo = activity != null ? ClassOps.composeDisplayNameFor(activity.getClass()) : "N/A";
            }
            catch (IllegalAccessException | NullPointerException ex) {
                debugOnly_loadContextActivityClassInfo = "(Error)";
                LockScreenAppEnv.onNotableExceptionCaught(ex);
            }

        }
        LockScreenModule.getMisarelIpcDispatcher()
                .dispatchMessageEvent(
                        new AddapptrMultiSizeBannerLoadInitializer(this));
        super.onUsageImminent(availableBitmapPool);
    }

    /**
     * The disposal event is dispatched while the layout still exists, and only then is the layout
     * destroyed. Clearing the field afterwards lets assertNotDisposed guard any later access.
     */
    @Override
    protected void onDisposal() {
        LockScreenModule.getMisarelIpcDispatcher()
                .dispatchMessageEvent(
                        new AddapptrMultiSizeBannerEventInitializer(this));
        placementLayout.destroy();
        placementLayout = null;
    }

    @Override
    protected void onDisposalPending(String reason) {
        LockScreenModule.getMisarelIpcDispatcher()
                .dispatchMessageEvent(
                        new AddapptrMultiSizeBannerKeyedEventInitializer(this, reason));
    }
}
