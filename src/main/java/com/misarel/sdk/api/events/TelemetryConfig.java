/*
 * JSON-mapped telemetry settings: auto-detection is switched off, so only @JsonProperty members
 * are read or written. The two log levels are kept as LogLevel but travel as enum names through
 * private accessor pairs that fall back to defaults on bad input. Instances sort by id, then by
 * timestamp.
 */
package com.misarel.sdk.api.events;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.data.LoggableObjectDefaults;
import com.misarel.mx.java.data.RestObject;

import java.io.Serializable;
import java.sql.Timestamp;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public final class TelemetryConfig
        implements Serializable, Comparable<TelemetryConfig>, RestObject
{
    @JsonProperty
    private Integer id;

    @JsonProperty
    private Timestamp timestamp;

    @JsonProperty
    private String title = "Default";

    @JsonProperty
    Boolean noBatching;

    /**
     * The defaults stay when the JSON omits a key: sampling rate 100 and title "Default", while
     * noBatching stays null.
     */
    @JsonProperty
    Integer samplingRate = 100;

    /**
     * Not annotated, so Jackson reaches these only through the string getters and setters below.
     */
    private LogLevel logLevel = LogLevel.DEFAULT_LOG_LEVEL;
    private LogLevel debugLogLevel = LogLevel.DEBUG;

    @JsonProperty
    private String getDebugLogLevel()
    {
        return debugLogLevel.name();
    }

    @JsonProperty
    private String getLogLevel()
    {
        return logLevel.name();
    }

    @JsonProperty
    private void setDebugLogLevel(String debugLogLevel)
    {
        // valueOf throws on a null name and on any name that does not match a constant exactly,
        // since it is case-sensitive; both cases fall back to DEBUG.
        try {
            this.debugLogLevel = LogLevel.valueOf(debugLogLevel);
        }
        catch (Exception e) {
            this.debugLogLevel = LogLevel.DEBUG;
        }
    }

    @JsonProperty
    private void setLogLevel(String level) {
        try {
            this.logLevel = LogLevel.valueOf(level);
        }
        catch (Exception e) {
            this.logLevel = LogLevel.DEFAULT_LOG_LEVEL;
        }
    }

    public LogLevel getDebugLoggingLevel() {
        return debugLogLevel;
    }
    public LogLevel getLoggingLevel() {
        return logLevel;
    }
    public Integer getSamplingRate()
    {
        return samplingRate;
    }

    public String getTitle()
    {
        return title;
    }

    public Boolean noBatching()
    {
        return noBatching;
    }

    /**
     * sort by id, then by timestamp
     */
    @Override
    public int compareTo(TelemetryConfig o)
    {
        // Both id and timestamp must be non-null on both sides; the timestamp only breaks ties
        // between equal ids.
        int idRes = id.compareTo(o.id);
        if (idRes != 0)
            return idRes;
        return timestamp.compareTo(o.timestamp);
    }

    @Override
    public String toLogString()
    {
        return LoggableObjectDefaults.toLogString(this);
    }

}
