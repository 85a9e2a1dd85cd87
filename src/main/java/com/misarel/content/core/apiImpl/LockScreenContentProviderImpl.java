/*
 * Serves lockscreen ads as an SDK service by forwarding all three methods to the LockScreens
 * singleton, which assembles the current ad plus surrounding history and future ads.
 */
package com.misarel.content.core.apiImpl;

import com.misarel.content.api.LockScreenContentProvider;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

import java.util.LinkedList;

/**
 * An implementation of {@link LockScreenContentProvider}.
 */
@SdkServiceProvider
public class LockScreenContentProviderImpl implements LockScreenContentProvider {

  @Override
  public IAdBase getAd() {
    // Never null: LockScreens falls back to a new DefaultAd when AdRecord has no next ad.
    return LockScreens.get().getAd();
  }

  @Override
  public LinkedList<IAdBase> getAds() {
    return LockScreens.get().getAds();
  }

  @Override
  public LinkedList<IAdBase> getAds(final int historyCount, final int forwardCount) {
    // TODO Refactor and use provided parameters!
    return LockScreens.get().getAds();
  }

}
