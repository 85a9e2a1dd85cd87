package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.content.core.schedules.adStreams.programmatic.IGenericBannerAd;

/**
 * Represents an Addapptr "multi-size banner" ad.
 */
public interface IAddapptrMultiSizeBannerAd extends IAddapptrAd, IGenericBannerAd { /* nop */ }
