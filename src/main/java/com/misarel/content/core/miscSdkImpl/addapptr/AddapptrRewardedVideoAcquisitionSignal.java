/*
 * Signal that a rewarded-video placement has an ad, carrying its placement ID.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.misarel.mx.java.debugUtil.ToStringBuilder;

public final class AddapptrRewardedVideoAcquisitionSignal extends AbstractAdPlacementAcquisitionSignal
{
    //region Ctor
    //================================================================>

    public AddapptrRewardedVideoAcquisitionSignal(final int placementId)
    {
        super(placementId);
    }

    //endregion


    //region Overrides
    //================================================================>

    @Override
    public String toString()
    {
        // Lists only the placement ID, with the represented class as the label.
        return new ToStringBuilder()
                .setRepresentedClass(AddapptrRewardedVideoAcquisitionSignal.class)
                .appendProperty("PlacementId", this.PlacementId)
                .toString();
    }

    //endregion

}
