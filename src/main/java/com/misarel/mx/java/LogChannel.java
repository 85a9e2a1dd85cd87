/*
 * Identifies a log channel by a bit position from 0 to 63, which LogChannelMask uses in a 64-bit
 * mask. Two channels are equal exactly when their FlagIndex values match.
 */
package com.misarel.mx.java;

@ObjectOps.CompareWithEqualsMethod
public final class LogChannel {

  // region - Preset Instances -
  public static final LogChannel DEFAULT = new LogChannel(0);
  private static final Object nextAvailableIndex_syncLock = new Object();
  private static int nextAvailableIndex = 1;

  /**
   * Must be declared after the lock and counter: static fields initialize in textual order, and
   * the constructor needs both to be set.
   */
  public static final LogChannel DEVICE_STATE = new LogChannel();
  // endregion

  public final int FlagIndex;

  public LogChannel() {
    synchronized (nextAvailableIndex_syncLock) {
      // Indices 1 to 63 are handed out in sequence; every instance after those shares DEFAULT's
      // index 0.
      if (nextAvailableIndex < 64) {
        this.FlagIndex = nextAvailableIndex++;
      } else {
        Logger.DIRECT.w(LogChannel.class, "Instance-count is at or has exceeded 64. Any new instances will be assigned the same index as the 'DEFAULT' LogChannel-instance.");
        this.FlagIndex = DEFAULT.FlagIndex;
      }
    }
  }


  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof LogChannel)) return false;
    return FlagIndex == ((LogChannel)obj).FlagIndex;
  }

  @Override
  public String toString() {
    return ClassOps.composeDisplayNameFor(LogChannel.class) + " { " + FlagIndex + " }";
  }


  private LogChannel(Integer flagIndex) {
    FlagIndex = flagIndex;
  }

}
