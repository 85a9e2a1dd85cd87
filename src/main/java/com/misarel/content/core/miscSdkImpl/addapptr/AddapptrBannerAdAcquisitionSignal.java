/*
 * Acquisition signal for a banner placement that carries an optional layout along with the
 * placement id.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.taltator.addapptr.BannerPlacementLayout;
import com.misarel.mx.java.debugUtil.ToStringBuilder;

public final class AddapptrBannerAdAcquisitionSignal
		extends AbstractAdPlacementAcquisitionSignal
{
	public final BannerPlacementLayout PlacementLayout;
	public AddapptrBannerAdAcquisitionSignal(
			final int placementId,
			final BannerPlacementLayout placementLayout)
	{
		super(placementId);
		// The layout is stored without validation, and toString prints whatever was passed,
		// including null.
		this.PlacementLayout = placementLayout;
		//(optional -- may be null)
	}

	@Override
	public String toString() {
		return new ToStringBuilder()
				.setRepresentedClass(AddapptrBannerAdAcquisitionSignal.class)
				.appendProperty("PlacementId", this.PlacementId)
				.appendProperty("PlacementLayout", this.PlacementLayout)
				.toString();
	}
}
