package com.misarel.content.core.lockScreen.content.layout.util;

import com.misarel.content.core.schedules.adStreams.programmatic.IUnifiedNativeAd;
import com.misarel.lockscreen.core.content.layout.AdLayoutEntity;
import com.misarel.lockscreen.core.content.layout.AdLayoutImpl;

/**
 * Base layout implementation for unified native ads.
 */
public abstract class AbstractUnifiedNativeAdLayoutImpl<TAd extends IUnifiedNativeAd,
    TAdLayoutWrapper extends AdLayoutEntity<? super TAd, ?>>
    extends AdLayoutImpl.DefaultImpl<TAd,TAdLayoutWrapper> {}
