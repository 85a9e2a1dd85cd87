/*
 * Ties an ad to one Addapptr placement id and reports ad space for that placement to AATKit when
 * the ad is about to be used. The report happens at most once per ad instance, after the parent's
 * usage hook has run. Interaction is always reported as available.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import androidx.annotation.CallSuper;

import com.taltator.addapptr.AATKit;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAd;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdStream;
import com.misarel.mx.android.bitmapPooling.IBitmapPool;

/**
 * Template implementation of an advertisement, backed by Addapptr services.
 */
abstract class AbstractAddapptrAd
        extends ProgrammaticAd
        implements IAddapptrAd {
    
    private final int associatedPlacementId;
    
    /**
     * Set before the AATKit call, so calling onUsageImminent again on the same ad never reports
     * the ad space a second time.
     */
    private boolean hasReportedAdSpace;
    
    
    public AbstractAddapptrAd(ProgrammaticAdStream parentStream, int associatedPlacementId) {
        super(parentStream);
        this.associatedPlacementId = associatedPlacementId;
    }
    
    
    @Override
    public int getAssociatedPlacementId() {
        return associatedPlacementId;
    }
    
    
    @CallSuper
    @Override
    public void onUsageImminent(IBitmapPool availableBitmapPool) {
        super.onUsageImminent(availableBitmapPool);
        if (!hasReportedAdSpace) {
            hasReportedAdSpace = true;
            AATKit.reportAdSpaceForPlacement(associatedPlacementId);
        }
    }
    
    
    @Override
    public boolean isInteractionAvailable() {
        return true;
    }
}
