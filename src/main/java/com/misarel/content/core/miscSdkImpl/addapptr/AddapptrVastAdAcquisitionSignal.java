/*
 * Pairs the VAST ad data with its placement id, which the superclass keeps as PlacementId.
 * toString reports both values for debug output.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.taltator.addapptr.ad.VASTAdData;
import com.misarel.mx.java.debugUtil.ToStringBuilder;

/**
 * Signal that a VAST ad arrived for a placement.
 */
public final class AddapptrVastAdAcquisitionSignal
		extends AbstractAdPlacementAcquisitionSignal
{
	public final VASTAdData Data;
	public AddapptrVastAdAcquisitionSignal(
			final int placementId,
			final VASTAdData data)
	{
		super(placementId);
		this.Data = data;
	}

	@Override
	public String toString() {
		return new ToStringBuilder()
				.setRepresentedClass(AddapptrVastAdAcquisitionSignal.class)
				.appendProperty("PlacementId", this.PlacementId)
				.appendProperty("Data", this.Data)
				.toString();
	}
}
