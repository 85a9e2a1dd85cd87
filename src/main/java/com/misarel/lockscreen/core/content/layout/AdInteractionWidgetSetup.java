/*
 * Base setup for the ad widget that offers an interaction, supplying a Bitmap image through the
 * parent image-widget setup. Availability comes straight from the ad's isInteractionAvailable. The
 * label prefers the prompt text the ad carries and otherwise falls back to a string resource.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.Bitmap;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

public abstract class AdInteractionWidgetSetup<TAd extends IAdBase>
			extends AdLayoutImageWidgetSetup<TAd, Bitmap>
{
	/**
	 * Loaded once when the class is initialized and public, so subclasses and callers can reuse
	 * the same bitmap.
	 */
	public static final Bitmap DEFAULT_IMAGE_BITMAP = LockScreenAppEnvOps.getBitmapRes(R.drawable.prompt_icon_browser);
	
	private static final String DEFAULT_LABEL_TEXT = LockScreenAppEnvOps.getStringRes(R.string.lockscreen_ad_learn_more);
	
	@Override
	protected final boolean _isAvailable(TAd subjectAd) {
		return subjectAd.isInteractionAvailable();
	}
	
	public final CharSequence getLabelText(IAdBase subjectAd) {
		if (subjectAd == null) {
			throw new NullArgumentException("subjectAd");
		}
		// A label is only defined for ads that allow interaction, so this throws instead of
		// returning the default text.
		if (!subjectAd.isInteractionAvailable()) {
			throw new InvalidOperationException("!subjectAd.isInteractionAvailable()");
		}
		
		// A null prompt from the ad falls back to the shared "learn more" string.
		return (subjectAd.getIncludedInteractionPromptText() != null ? subjectAd.getIncludedInteractionPromptText() : DEFAULT_LABEL_TEXT);
	}
}
