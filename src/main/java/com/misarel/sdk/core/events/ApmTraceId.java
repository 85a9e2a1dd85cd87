package com.misarel.sdk.core.events;

import com.misarel.mx.java.apm.LogLevel;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * This class handles the traceId and traceParent values of a trace.
 * The traceParent is made of 55 characters:
 * the versionNumber is "00"
 * the traceId is generated randomly (32 characters (hexadecimal))
 * the parentId is provided by the parent (16 characters (hexadecimal))
 * the trace flag is 0 when no log or "01" - sample = 1 (hexadecimal)
 * these 4 components are separated by a sign -
 */
public class ApmTraceId {

    private static final int SAMPLED = 1;
    /**
     * 2 + 32 + 16 + 2 characters plus 3 separators gives 55.
     */
    private static final int TRACEPARENT_LENGTH = 55;
    private static final String INVALID_PARENT_ID = "0000000000000000";
    private final String version = "00";
    private String parentId = INVALID_PARENT_ID;
    private int traceFlags = 0;
    private String traceId;

    /**
     * Takes the fields as they are, with no format checks; field 0, the version, is ignored and
     * this class always writes "00". A null value starts a new trace instead.
     */
    public ApmTraceId(String traceParent) {
        if (traceParent != null) {
            String[] fields = StringUtils.split(traceParent, "-");
            traceId = fields[1];
            parentId = fields[2];
            // The flags are parsed as hex, so "01" gives 1.
            traceFlags = Integer.parseInt(fields[3], 16);
        } else {
            newTrace();
        }
    }

    public static boolean validate(String traceParent) {
        // Only the length is checked, not the content of the fields.
        return traceParent != null && traceParent.length() == TRACEPARENT_LENGTH;
    }

    public ApmTraceId(LogLevel logLevel) {
        newTrace(logLevel);
    }

    private void newTrace() {
        newTrace(null);
    }

    private void newTrace(LogLevel logLevel) {
        UUID uuid = UUID.randomUUID();
        // A random UUID without its dashes gives the 32 hex digits of the trace id.
        traceId = uuid.toString().replace("-", "");
        // Sets the sampled bit when the given level, or the current level if none is given, must
        // be logged.
        if (LogLevel.mustLog(logLevel != null ? logLevel : LogLevel.currentLogLevel()))
            traceFlags |= 1;
    }

    public String getTraceParent(String parentId) {
        // A null parentId falls back to the stored one. Flags are written as two hex digits, so 1
        // gives "01".
        return version + "-" + traceId + "-" + (parentId != null ? parentId : this.parentId) + "-" +
                String.format("%02x", traceFlags);
    }

    public String getId() {
        return traceId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTraceParent() {
        return getTraceParent(parentId);
    }

    public boolean isLogging() {
        return (traceFlags & SAMPLED) != 0;
    }

    /**
     * Check if two traceParent values are of the same trace (ignore the versionId and spanId).
     *
     * @param otherTraceParent a traceParent string value
     * @return true if this traceParent refers to the same trace as the otherTraceParent reference
     */
    public boolean equalsTrace(String otherTraceParent) {
        // Parses the other value, so a null value starts a random new trace id that will not match
        // this one.
        // A value whose fields cannot be parsed does not match either.
        ApmTraceId other;
        try {
            other = new ApmTraceId(otherTraceParent);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return false;
        }
        return this.traceId.equals(other.traceId);
    }
}
