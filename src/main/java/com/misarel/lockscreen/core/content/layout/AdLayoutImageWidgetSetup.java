/*
 * Generic base for an ad-layout widget whose image type TImage is chosen by the subclass. Each
 * public final method rejects null arguments and then forwards to its abstract hook, casting the
 * ad to TAd.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.mx.android.uiUtil.abstraction.IActivityProxy;
import com.misarel.mx.java.exceptions.NullArgumentException;

public abstract class AdLayoutImageWidgetSetup
							<TAd extends IAdBase, TImage>
{
	public final TImage getImageObj(IActivityProxy layoutEnvironment, IAdBase subjectAd) {
		if (layoutEnvironment == null) {
			throw new NullArgumentException("layoutEnvironment");
		}
		if (subjectAd == null) {
			throw new NullArgumentException("subjectAd");
		}
		
		// The cast is unchecked under erasure, so a mismatched ad type only fails where the
		// subclass uses it as TAd.
		return _getImageObj(layoutEnvironment, (TAd)subjectAd);
	}
	
	public final boolean isAvailable(IAdBase subjectAd) {
		if (subjectAd == null) {
			throw new NullArgumentException("subjectAd");
		}
		
		return _isAvailable((TAd)subjectAd);
	}
	
	protected abstract TImage _getImageObj(IActivityProxy layoutEnvironment, TAd subjectAd);
	
	/**
	 * Implementations are only called after the null check, so they always receive a non-null ad.
	 */
	protected abstract boolean _isAvailable(TAd subjectAd);
}
