package com.misarel.lockscreen.core.instance;

/** Represents the type of unlock which has been triggered: a semi- or a full-unlock. */
public enum TriggeredUnlockType {
    /** A semi-unlock. */
    SEMI,

    /** A full-unlock. */
    FULL
}
