package com.misarel.content.core.schedules.adStreams.programmatic;

import android.view.ViewGroup;

import com.misarel.content.core.schedules.adStreams.IAd;

/**
 * Native ad; the two default hooks run around setting up and resetting the media holder.
 */
public interface IGenericNativeAd
extends IAd
{

  // Debug hook; does nothing unless overridden.
  default void debugUtil_onPostSetupMediaViewDest(ViewGroup mediaHolder)
  {
  }



  // Debug hook; does nothing unless overridden.
  default void debugUtil_onPreResetMediaViewDest(ViewGroup mediaHolder)
  {
  }
}
