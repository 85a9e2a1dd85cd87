/*
 * Holds an immutable set of log channels as the bits of a long, where each channel occupies the
 * bit at its FlagIndex. combineFlags builds a mask from an empty value, without clears bits on a
 * copy, and containsFlag tests a single bit. Because surplus LogChannel instances share index 0,
 * they cannot be told apart from DEFAULT in a mask.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.markerAnnotations.PendingTests;

@ObjectOps.CompareWithEqualsMethod
public final class LogChannelMask {

  public static final LogChannelMask NONE = new LogChannelMask(0);
  /**
   * All 64 bits are set, so this contains every possible FlagIndex.
   */
  public static final LogChannelMask ALL = new LogChannelMask(0xFFFFFFFFFFFFFFFFL);

  private final long asValue;

  private LogChannelMask(long asValue) {
    this.asValue = asValue;
  }

  public static LogChannelMask combineFlags(LogChannel... args) {
    long flagBits = 0;

    for (LogChannel channel : args) {
      flagBits = LongOps.setBit(flagBits, channel.FlagIndex, true);
    }

    return new LogChannelMask(flagBits);
  }

  public boolean containsFlag(LogChannel arg) {
    return LongOps.getBit(asValue, arg.FlagIndex);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof LogChannelMask)) return false;
    return asValue == ((LogChannelMask) obj).asValue;
  }

  @Override
  public String toString() {
    // The bits are shown as a binary string grouped in segments of 8.
    return ClassOps.composeDisplayNameFor(LogChannelMask.class) + " { " + LongOps.toBinaryStringSegmented(asValue, 8) + " }";
  }

  @PendingTests
  public LogChannelMask without(LogChannel... args) {
    long flagBits = asValue;

    for (LogChannel channel : args) {
      flagBits = LongOps.setBit(flagBits, channel.FlagIndex, false);
    }

    return new LogChannelMask(flagBits);
  }

}
