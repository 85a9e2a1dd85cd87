/*
 * Per-layout controller for Misarel ads. Construction attaches a MisarelAdCtaWidgetAdapter to the
 * ad layout so that a tap can exit the lock screen. When the lock screen terminates because of
 * content interaction, it runs the featured ad's action link.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import com.misarel.content.core.MisarelContentEnv;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.util.SimpleImageAdLayoutEntity;
import com.misarel.lockscreen.core.instance.LockScreenExitScope;
import com.misarel.lockscreen.core.instance.UnlockInputType;

public final class MisarelAdLayoutEntity
extends SimpleImageAdLayoutEntity<IMisarelAd>
{
	public MisarelAdLayoutEntity(final IAdLayoutEnvironment layoutEnv)
	{
		super(layoutEnv);
		
		this.addNewComponent(MisarelAdCtaWidgetAdapter.class)
			.setCtaViewLayout(this.getAdLayout());
	}
	
	@Override
	public void onLockScreenPreInstanceTermination(final LockScreenExitScope exitScope)
	{
		// Exits from any other unlock input return early. For content interaction, the link is
		// executed with the application, not with an activity.
		if(exitScope.getUnlockInputType()!=UnlockInputType.CONTENT_INTERACTING)
			return;
		
		MisarelContentEnv.getConfig()
			.actionLinkInterpreter
			.execute(this.getFeaturedAd().getLink(), LockScreenAppEnv.getApplication());
	}
}
