/*
 * Declares the event types the lock screen logs, each with a numeric id and a display name, all
 * under one session type.
 */
package com.misarel.lockscreen.api;

import com.misarel.sdk.api.events.EventType;
import com.misarel.sdk.api.events.SessionType;

/**
 * Events the lock screen logs.
 */
public enum LockScreenEvents implements EventType {

  LOCKSCREEN_PAUSING(1, "Lockscreen Pausing");

  /**
   * Declared above the static block because static initializers run in text order, so the constant
   * is assigned before the registration uses it.
   */
  final static SessionType SESSION_TYPE = SessionType.LOCK_SCREEN;
  static { SessionType.register(SESSION_TYPE, LockScreenEvents.class); }

  private final int typeId;
  private final String typeName;

  LockScreenEvents(int typeId, String typeName) {
    this.typeId = typeId;
    this.typeName = typeName;
  }

  public SessionType getSessionType() { return SESSION_TYPE; }
  public int getTypeId() { return this.typeId; }
  public String getTypeName() { return this.typeName; }
}
