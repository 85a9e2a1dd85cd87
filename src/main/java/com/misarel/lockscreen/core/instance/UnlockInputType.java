package com.misarel.lockscreen.core.instance;

/** Represents the type of input responsible for invoking an unlock. */
public enum UnlockInputType {
    /** Unknown, unclear, or multiple possibilities. */
    UNSPECIFIED,

    /** Input through the main lockscreen "content area." */
    STANDARD,

    /** Input related to content located on the content area of the lockscreen. */
    CONTENT_INTERACTING
}
