/*
 * Wraps one banner layout entity in a no-argument Action, so that invoking it later asks
 * GenericBannerAdLayoutEntity to refresh that entity's cached unobstructed content bounds.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.mx.java.elements.primitive.Action;

public final class BannerLayoutUpdateAction
		implements Action
{
	public final GenericBannerAdLayoutEntity<?> layoutEntity;

	public BannerLayoutUpdateAction(
			GenericBannerAdLayoutEntity<?> layoutEntity)
	{
		this.layoutEntity = layoutEntity;
	}

	@Override
	public final void invoke()
	{
		GenericBannerAdLayoutEntity.refreshCachedUnobstructedContentBounds(layoutEntity);
	}
}
