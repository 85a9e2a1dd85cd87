/*
 * Base setup for an icon button on an ad layout whose image is a Drawable. onClicked rejects null
 * arguments, then passes the ad, cast to the subclass's ad type, to the abstract _onClicked.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.drawable.Drawable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.java.exceptions.NullArgumentException;

public abstract class AdLayoutIconButtonSetup<TAd extends IAdBase>
			extends AdLayoutImageWidgetSetup<TAd, Drawable>
{
	public final void onClicked(IActivityProxy layoutEnvironment, IAdBase subjectAd) {
		if (layoutEnvironment == null) {
			throw new NullArgumentException("layoutEnvironment");
		}
		if (subjectAd == null) {
			throw new NullArgumentException("subjectAd");
		}
		
		// Generic erasure makes this cast unchecked, so an ad of the wrong type is not caught at
		// this point.
		_onClicked(layoutEnvironment, (TAd)subjectAd);
	}
	
	protected abstract void _onClicked(IActivityProxy layoutEnvironment, TAd subjectAd);
}
