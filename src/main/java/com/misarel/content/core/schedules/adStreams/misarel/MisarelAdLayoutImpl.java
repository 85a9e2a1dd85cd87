/*
 * Layout binding that the MisarelAd static init registers. It allows external text, declares no
 * fixed vignette opacity and uses the shared standard feedback button. Its interaction widget
 * shows the icon that the configured action-link interpreter picks for the ad's link. Each layout
 * environment gets its own MisarelAdLayoutEntity.
 */
package com.misarel.content.core.schedules.adStreams.misarel;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.misarel.content.core.MisarelContentEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.content.layout.AdInteractionWidgetSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutIconButtonSetup;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;
import com.misarel.lockscreen.core.content.layout.IAdLayoutEnvironment;
import com.misarel.lockscreen.core.content.layout.StandardFeedbackButtonSetup;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;

/**
 * Layout binding for Misarel ads. It shows external text, sets no fixed vignette, and uses the
 * standard feedback button.
 */
public final class MisarelAdLayoutImpl
	extends AdLayoutImpl
<IMisarelAd
,MisarelAdLayoutEntity>
{
	
	
	@Override
	protected boolean allowExternalLayoutTextDisplay() { return true; }
	
	/**
	 * Null declares no fixed opacity.
	 */
	@Nullable
	@Override
	protected Float declareFixedVignetteOpacity() { return null; }
	
	
	@Override
	@SuppressWarnings("AnonymousInnerClassMayBeStatic")
	protected @Nullable AdInteractionWidgetSetup<? super IMisarelAd> declareInteractionWidgetSetup()
	{
		// A new anonymous setup is created on each call.
		return new AdInteractionWidgetSetup<IMisarelAd>()
		{
			@Override
			protected Bitmap _getImageObj(final IActivityProxy activityProxy, final IMisarelAd subjectAd)
			{
				// The icon resource id comes from the interpreter for this ad's link and is then
				// loaded as a bitmap.
				return LockScreenAppEnvOps.getBitmapRes(MisarelContentEnv.getConfig().actionLinkInterpreter.getIconResId(subjectAd.getLink()));
			}
			
		};
	}
	
	@Override
	protected @Nullable AdLayoutIconButtonSetup<? super IMisarelAd> declareFeedbackButtonSetup() { return StandardFeedbackButtonSetup.SHARED_INSTANCE; }
	
	@Override
	public MisarelAdLayoutEntity instantiateNewViewWrapper(final IAdLayoutEnvironment layoutEnv) { return new MisarelAdLayoutEntity(layoutEnv); }
}
