package com.misarel.sdk.api;

import com.fasterxml.jackson.annotation.JsonProperty;

//   ╔══════════════════════════════════════════════════════════════════════════════════════════════╗
//   ║                                                                                              ║
//   ║  SdkTime                                                                                     ║
//   ║  :: Attributes                                                                               ║
//   ╟──────────────────────────────────────────────────────────────────────────────────────────────╢

public class SdkTime
{
  // Constants
  public static final long SECOND = 1L * 1000L;
  /**
   * All unit constants are in milliseconds. For example, DAY = 24 * 60 * 60 * 1000 = 86,400,000.
   */
  public static final long MINUTE = 60L * SECOND;
  public static final long HOUR = 60L * MINUTE;
  public static final long DAY = 24L * HOUR;

  /**
   * Bounds of 15,000 ms and 30,000 ms.
   */
  public static final long MIN_DEV = 15 * SECOND;
  public static final long MAX_DEV = 30 * SECOND;

  // Properties
  /**
   * System time in milliseconds since epoch (January 1, 1970), as of creation.
   */
  @JsonProperty
  long timeMillis;
  /**
   * This device’s time zone offset as of creation.
   */
  @JsonProperty
  long timeZoneMillis;
  /**
   * Offset to subtract from this device’s time to get server time as of creation.
   */
  @JsonProperty
  long offsetMillis;
  /**
   * nanoTime() representation of this device's "now" when this instance was created.
   */
  long nanoTime;

  //   ╔════════════════════════════════════════════════════════════════════════════════════════════╗
  //   ║                                                                                            ║
  //   ║  SdkTime                                                                                   ║
  //   ║  :: Methods                                                                                ║
  //   ╟────────────────────────────────────────────────────────────────────────────────────────────╢


  public long getDeviceTimeMillis()
  { return timeMillis; }

  // ---------------------------------{ Durations }----------------------------------------

  public long getDurationMillis()
  { return (System.nanoTime() - nanoTime) / 1000000; }

  // ----------------------------------{ Times }-------------------------------------------

  /**
   * Returns our best guess of the server time at creation in the local time zone at that time.
   */
  public long getLocalizedServerTimeMillis()
  { return timeMillis - offsetMillis + timeZoneMillis; }

  /**
   * This is the same value as nanoTime, boxed; it is not serialized, so a deserialized instance
   * gives a meaningless duration.
   */
  public Long getNanoStartTime()
  { return this.nanoTime; }

  public long getOffsetMillis()
  { return offsetMillis; }

  /**
   * For example, timeMillis 10,000 with offsetMillis 2,000 gives server time 8,000.
   */
  public long getServerTimeMillis()
  { return timeMillis - offsetMillis; }

  public long getTimeZoneMillis()
  { return timeZoneMillis; }

  /**
   * Integer division truncates toward zero. For example, 19,800,000 ms gives 330 minutes, and
   * -12,600,000 ms gives -210.
   */
  public int getTimeZoneMinutes()
  { return (int) (timeZoneMillis / MINUTE); }

  /**
   * Applies the same creation-time offset to any device timestamp.
   */
  public long toServerTimeMillis(long value)
  { return value - offsetMillis; }

  //   ╔════════════════════════════════════════════════════════════════════════════════════════════╗
  //   ║                                                                                            ║
  //   ║  SdkTime                                                                                   ║
  //   ║  :: (constructor)                                                                          ║
  //   ╟────────────────────────────────────────────────────────────────────────────────────────────╢

  public SdkTime(long timeMillis, long timeZoneMillis, long offsetMillis, long nanoTime)
  {
    this.timeMillis = timeMillis;
    this.timeZoneMillis = timeZoneMillis;
    this.offsetMillis = offsetMillis;
    this.nanoTime = nanoTime;
  }
}
