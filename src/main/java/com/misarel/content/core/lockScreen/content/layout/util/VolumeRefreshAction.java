/*
 * An Action bound to one SmoothVideoVolumeController. The controller registers it on its volume
 * animator, so each change of the animator's current value calls refreshVideoVolume, which pushes
 * the new volume to the client layout entity.
 */
package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.mx.java.elements.primitive.Action;

public final class VolumeRefreshAction<TAdLayoutViewWrapper extends AdLayoutEntity<TAd, ?> &
		SmoothVideoVolumeController.IClient,
		TAd extends IAdBase>
		implements Action
{
	public final SmoothVideoVolumeController<TAdLayoutViewWrapper, TAd> controller;

	public VolumeRefreshAction(SmoothVideoVolumeController<TAdLayoutViewWrapper, TAd> controller)
	{
		this.controller = controller;
	}

	@Override
	public final void invoke()
	{
		controller.refreshVideoVolume();
	}
}
