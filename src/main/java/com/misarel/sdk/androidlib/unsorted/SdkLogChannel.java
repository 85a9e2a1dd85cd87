/*
 * Groups the log channels the SDK uses. DEFAULT and DEVICE_STATE reuse LogChannel's own constants
 * and BACKGROUND_PROCESSES reuses MxLogChannel's; each remaining channel is a new instance created
 * here.
 */
package com.misarel.sdk.androidlib.unsorted;

import com.misarel.mx.android.debugUtil.MxLogChannel;
import com.misarel.mx.java.LogChannel;

public final class SdkLogChannel
{
  public static final LogChannel DEFAULT = LogChannel.DEFAULT;


  public static final LogChannel DEVICE_STATE = LogChannel.DEVICE_STATE;


  public static final LogChannel BACKGROUND_PROCESSES = MxLogChannel.BACKGROUND_PROCESSES;
  public static final LogChannel SERVER_COMMS = new LogChannel();


  public static final LogChannel LOCK_SCREEN_CORE = new LogChannel();
  public static final LogChannel LOCK_SCREEN_CORE_GUI = new LogChannel();
  public static final LogChannel LOCK_SCREEN_CONTENT = new LogChannel();
  public static final LogChannel LOCK_SCREEN_CONTENT_GUI = new LogChannel();
  public static final LogChannel LOCK_SCREEN_USER_INPUT = new LogChannel();


  /**
   * The class only holds constants, so it is never instantiated.
   */
  private SdkLogChannel() {}
}
