package com.misarel.sdk.api.events;

/**
 * LoggingMode: full, short or debug only.
 */

public enum LoggingMode
{
    /**
     * Constants describing logging detail; their order gives their ordinal values.
     */
    FULL, SHORT, DEBUG_ONLY
}
