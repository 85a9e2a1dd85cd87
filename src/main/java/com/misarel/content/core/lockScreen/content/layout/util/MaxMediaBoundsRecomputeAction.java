/*
 * An Action bound to one native ad layout entity; invoking it asks the entity to handle
 * recomputation of the maximum available main media bounds size.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.java.elements.primitive.Action;

public final class MaxMediaBoundsRecomputeAction
		implements Action
{
	public final GenericNativeAdLayoutEntity<?, ?, ?> layoutEntity;

	public MaxMediaBoundsRecomputeAction(GenericNativeAdLayoutEntity<?, ?, ?> layoutEntity)
	{
		this.layoutEntity = layoutEntity;
	}

	@Override
	public final void invoke()
	{
		layoutEntity.handleMaxAvailableMainMediaBoundsSizeRecomputation();
	}
}
