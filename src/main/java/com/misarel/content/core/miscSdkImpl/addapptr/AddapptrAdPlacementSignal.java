/*
 * Ad signal that pairs a placement id with one AddapptrAdPlacementSignalType. Consumption state is
 * inherited from AddapptrAdSignal.
 */
package com.misarel.content.core.miscSdkImpl.addapptr;

import com.misarel.mx.java.debugUtil.ToStringBuilder;
import com.misarel.mx.java.exceptions.NullArgumentException;

public final class AddapptrAdPlacementSignal
		extends AddapptrAdSignal
{
	public final AddapptrAdPlacementSignalType Type;
	public AddapptrAdPlacementSignal(
			final int placementId,
			final AddapptrAdPlacementSignalType type)
	{
		super(placementId);
		// Type is required, which lets toString call name() on it without a null check.
		if(type == null) {
			throw new NullArgumentException("type");
		}
		else {
			this.Type = type;
		}
	}


	@Override
	public String toString() {
		return new ToStringBuilder()
				.setRepresentedClass(AddapptrAdPlacementSignal.class)
				.appendProperty("PlacementId", this.PlacementId)
				.appendProperty("(inferred placement name)",
						AddapptrPlacement.existsForId(this.PlacementId) ?
						AddapptrPlacement.getInstanceForId(this.PlacementId).Name :
						"N/A")
				.appendProperty("Type", this.Type.name())
				.toString();
	}
}
