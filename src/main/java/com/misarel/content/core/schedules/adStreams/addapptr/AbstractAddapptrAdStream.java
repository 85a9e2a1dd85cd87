/*
 * Ad stream that fills itself from one Addapptr placement. The constructor resolves the placement
 * on the UI looper. Download requests from the base stream only set a pending flag, which turns
 * into an AddapptrAdDownloadQueue entry once the placement exists. When the queue gives the go
 * signal, the stream builds download args whose callbacks track running downloads. Successful data
 * then passes through subclass validation, ad-id composition and ad creation before the ad is
 * added to the stream. Subclasses supply the placement size, the validity check, the id scheme and
 * how a download is actually started.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import android.os.Looper;

import com.taltator.addapptr.PlacementSize;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrPlacement;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.ITable;

import org.apache.commons.lang3.StringUtils;

abstract class AbstractAddapptrAdStream<TAdData, TAd extends ProgrammaticAd & IAddapptrAd>
        extends ProgrammaticAdStream
        implements AddapptrAdDownloadQueue.IGoSignalHandler {
    
    /**
     * Passed as logEvents to every download this stream creates.
     */
    public static final boolean LOG_AD_DOWNLOAD_EVENTS = true;
    
    /**
     * If {@link ProgrammaticAdStream#tempWorkaround_hasReachedSoftAdCap} and this is set to {@code true},
     * then when the "go" signal for a new download comes in, it will simply be ignored,
     * and the download request will be re-enqueued for the next load opportunity.
     */
    private static final boolean RESCHEDULE_DOWNLOAD_ON_SOFT_CAP_REACHED = true;
    public static final boolean ENFORCE_NO_CONCURRENT_DOWNLOADS_PER_AD_PLACEMENT = false;
    public static final boolean IGNORE_NEW_AD_DOWNLOAD_PROMPTS_FOR_ADS_ALREADY_PRESENT_IN_CACHE = false;
    
    
    protected final ITable<String, Integer> AdIdsVsActiveDownloadCount = new StrictHashtable<>();
    
    /**
     * Set by startNewAdDownload and cleared only once the handler is queued, so requests made
     * before the placement exists collapse into a single queue entry.
     */
    private boolean isNewDownloadStartPending;
    
    private AddapptrPlacement associatedPlacement;
    

    public AbstractAddapptrAdStream(int argScheduleId, String argSource, Long argDeclaredMaxSimultaneousAdCount) {
        super(argScheduleId, argSource, argDeclaredMaxSimultaneousAdCount);
        // Until this posted work runs, associatedPlacement is null and download requests stay
        // pending.
        LockScreenAppEnv.get().UiHandler.runOnLooperThread(() -> {
            this.declareAssociatedPlacement(argSource);
        });
    }
    
    
    @Override
    protected final Looper declareAdDownloadMsgHandlerThreadLooper() {
        return Looper.getMainLooper();
    }
    
    
    protected abstract PlacementSize declarePlacementSize();
    
    private void declareAssociatedPlacement(final String source) {
        // The source must split into at least two non-empty dot-separated tokens, and the second
        // one is the placement label; for example "x.y.z" gives "y", while "x" alone leaves index
        // 1 out of range.
        String placementLabel = StringUtils.split(source, ".")[1];
        this.associatedPlacement = AddapptrPlacement.declare(placementLabel, this.declarePlacementSize());
        
        // This releases any download request that arrived while the placement was still
        // unresolved.
        this.handlePendingNewDownloadStart();
    }
    
    
    public void onAdDownloadStarted(final Object newDownloadIdentifier) {
        // Records the identifier as a running download in the base stream.
        this.trackAdDownloadStart(newDownloadIdentifier);
    }
    
    private void trackAdDownloadStart(final Object newDownloadIdentifier) {
        registerRunningAdDownloadIdentifier(newDownloadIdentifier);
    }
    
    private void handlePendingNewDownloadStart() {
        if (!this.isNewDownloadStartPending) {
            return;
        }
        
        // A missing placement leaves the flag set, so declareAssociatedPlacement can retry later.
        if (this.associatedPlacement == null) {
            return;
        }
        
        this.isNewDownloadStartPending = false;
        
        AddapptrAdDownloadQueue.enqueueGoSignalHandler(this.associatedPlacement.Id, this);
    }
    
    public void onAdDownloadEnded(final Object newDownloadIdentifier) {
        this.trackAdDownloadEnd(newDownloadIdentifier);
    }
    
    private void trackAdDownloadEnd(final Object newDownloadIdentifier) {
        unregisterRunningAdDownloadIdentifier(newDownloadIdentifier);
    }
    
    private void handleDownloadedAdData(final AddapptrAdDownloadArgs newDownloadArgs, Object newBaseAdData) {
        this.onDownloadedAdData((TAdData) newBaseAdData, newDownloadArgs.placementId);
    }
    
    private void onDownloadedAdData(final TAdData adData, final int associatedPlacementId) {
        // Invalid data goes to the subclass for disposal and never becomes an ad.
        if (!this.isDownloadedAdDataValid(adData)) {
            this.onDisposeInvalidDownloadedAdData(adData);
            return;
        }
        
        String assignedAdId = this.composeAdIdFor(adData, associatedPlacementId);
        
        // The subclass builds the ad and calls this action to stamp the composed id on it and add
        // it to the stream.
        this.onDownloadedValidAdData(adData, associatedPlacementId, assignedAdId, new Action1<TAd>() {
            @Override
            public void invoke(TAd arg) {
                arg.tempSolution_setAdId(assignedAdId);
                
                AbstractAddapptrAdStream.this.addAd(arg);
            }
        });
    }
    
    protected abstract boolean isDownloadedAdDataValid(TAdData adData);
    
    protected abstract void onDisposeInvalidDownloadedAdData(TAdData adData);
    
    protected abstract String composeAdIdFor(TAdData adData, int associatedPlacementId);
    
    protected abstract void onDownloadedValidAdData(TAdData adData, int associatedPlacementId, String assignedAdId, Action1<TAd> newAdDefaultAssignmentAction);
    
    
    /**
     * Indicates to the schedule that it should find a way to load a new ad, with whatever configuration makes appropriate sense for a particular use-case/appropriate reasoning.
     */
    @Override
    protected final void startNewAdDownload() {
        // Only a flag is raised; the actual start waits for the placement and then for a go signal
        // from the queue.
        this.isNewDownloadStartPending = true;
        this.handlePendingNewDownloadStart();
    }
    
    protected abstract void startNewDownloadForArgs(AddapptrAdDownloadArgs<TAdData> newDownloadArgs);
    
    @Override
    public boolean onAddapptrAdDownloadQueueGoSignalCallback() {
        // At the soft cap the stream declines and re-queues itself for the next load opportunity.
        // The queue still counts this go signal as given, because it ignores the return value.
        if (tempWorkaround_hasReachedSoftAdCap()) {
            logger.w("Ignoring new ad download start-prompt; has reached \"soft ad cap\".");
            
            if (RESCHEDULE_DOWNLOAD_ON_SOFT_CAP_REACHED) {
                AddapptrAdDownloadQueue.enqueueGoSignalHandlerForNextLoadOpportunity(this.associatedPlacement.Id, this);
            }
            
            return false;
        }
        
        int scheduleId = this.getScheduleId();
        
        // A schedule id of zero or below means no download is started.
        if (scheduleId <= 0) {
            return false;
        }
        
        // A fresh object identifies this one download to both the onStarted and onEnded actions.
        Object downloadIdentifier = new Object();
        
        AddapptrAdDownloadArgs<TAdData> args = new AddapptrAdDownloadArgs<>();
        args.placementId = this.associatedPlacement.Id;
        args.onStarted = new AddapptrAdStreamHandlerAction(this, downloadIdentifier);
        args.onEnded = new AddapptrAdStreamDispatchAction(this, downloadIdentifier);
        // The success callback keeps these args, so the placement id is available when the ad id
        // is composed.
        args.onSuccessful = (ad) -> this.handleDownloadedAdData(args, ad);
        args.logEvents = LOG_AD_DOWNLOAD_EVENTS;
        
        startNewDownloadForArgs(args);
        
        return true;
    }
}
