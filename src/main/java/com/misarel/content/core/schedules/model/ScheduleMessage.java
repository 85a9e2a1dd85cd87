/*
 * Carries the server's reply to a schedule request, filled by Jackson: the schedules to store, the
 * server timestamp used to stamp and prune them, and the swipes the server acknowledged.
 */
package com.misarel.content.core.schedules.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.schedules.model.v60.SwipeResults;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.mx.java.data.LoggableObjectDefaults;

import java.util.List;

/**
 * Schedule message received from the server
 */
public class ScheduleMessage implements RestObject {
    @JsonProperty @Loggable
    public List<Schedule> schedules;
    @JsonProperty
    public Long timestamp;

    @JsonProperty
    public SwipeResults acknowledgedSwipes;

    /**
     * A null list counts as 0 schedules.
     */
    @Override
    public String toString() {
        return "ScheduleMessage timestamp: " + String.valueOf(this.timestamp) + ", "
                + (schedules == null ? 0 : schedules.size()) + " scheduleList received";
    }

    @Override
    public String toLogString() {
        return LoggableObjectDefaults.toLogString(this);
    }
}
