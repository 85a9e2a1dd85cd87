package com.misarel.content.core.schedules.adStreams;

import com.misarel.lockscreen.core.content.util.DefaultPlaceholderAd;
import com.misarel.mx.java.elements.primitive.Action2;

/**
 * The ad shown when no scheduled ad is available or the current one is invalid: the lock screen's
 * default image ad ({@link DefaultPlaceholderAd}) as an ad record without record (its adId stays null).
 */
public final class DefaultAd extends SimpleImageAd
{
	private final String reasonInfo;

	public DefaultAd()
	{
		// With no reason given, reasonInfo is reported as null.
		this(null);
	}

	/**
	 * @param reasonInfo why the default ad is shown instead of another; may be null
	 */
	public DefaultAd(final String reasonInfo)
	{
		// Each DefaultAd wraps its own new placeholder.
		super(new DefaultPlaceholderAd());
		this.reasonInfo = reasonInfo;
	}

	@Override
	public void debugUtil_getAdditionalStateInfo(final Action2<String, Object> labeledValueHandler)
	{
		super.debugUtil_getAdditionalStateInfo(labeledValueHandler);
		labeledValueHandler.invoke("reasonInfo", reasonInfo);
	}
}
