package com.misarel.content.core.schedules.adStreams.programmatic;

import android.view.ViewGroup;

/**
 * Default no-op implementations of the debug hooks of {@link IGenericNativeAd}.
 */
public final class GenericNativeAdDefaults {
    
    public static void debugUtil_onPostSetupMediaViewDest(IGenericNativeAd mediaViewDest, ViewGroup mediaViewDestParent) {
    }
    
    public static void debugUtil_onPreResetMediaViewDest(IGenericNativeAd mediaViewDest, ViewGroup mediaViewDestParent) {
    }
    
}
