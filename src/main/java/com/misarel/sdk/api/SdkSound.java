/*
 * Three sound names, with ordinals in declaration order: PONG 0, PING 1, WOOSH 2.
 */
package com.misarel.sdk.api;

public enum SdkSound
{
  PONG,
  PING,
  WOOSH
}
