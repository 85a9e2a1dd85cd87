/*
 * Supplies an icon button that is offered for every ad, shows the same info icon and, when
 * clicked, toggles the debugUtil_ShowAdDebugInfo flag of AdLayoutEntity through BoolOps.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.drawable.Drawable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.java.BoolOps;

public final class AdLayoutViewWrapperDebugInfoToggleButtonSetup extends AdLayoutIconButtonSetup
{
	public static final AdLayoutViewWrapperDebugInfoToggleButtonSetup SHARED_INSTANCE
	= new AdLayoutViewWrapperDebugInfoToggleButtonSetup();
	
	/**
	 * Loaded once when the class initialises; every ad gets this same Drawable object.
	 */
	private static final Drawable COMMON_ICON = LockScreenAppEnvOps.getDrawableRes(R.drawable.ic_info_white_18dp);
	
	private AdLayoutViewWrapperDebugInfoToggleButtonSetup() {}
	
	@Override protected boolean _isAvailable(IAdBase subjectAd) {
		return true;
	}
	
	@Override protected Drawable _getImageObj(IActivityProxy activityProxy, IAdBase subjectAd) {
		return COMMON_ICON;
	}
	
	@Override protected void _onClicked(IActivityProxy activityProxy, IAdBase subjectAd)
	{
		// The flag is reached through the AdLayoutEntity class, so a click affects it regardless
		// of which ad was clicked.
		BoolOps.toggle(AdLayoutEntity.debugUtil_ShowAdDebugInfo);
	}
}
