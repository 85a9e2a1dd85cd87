/*
 * Holds one schedule as deserialized from the service's JSON and writes it, with its ads, actions,
 * time slots and locations, into the local schedule database. Callers invoke save() with the
 * download timestamp. It stamps the object, derives referenceDay, guarantees at least one time
 * slot, and then chooses by typeId whether to write. Ad-stream schedules first need a programmatic
 * ad stream and gain a fixed action before writing. saveToDb() does all writes in one session, and
 * the shared timestamp lets time slots left from earlier downloads be dropped.
 */
package com.misarel.content.core.schedules.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.joda.deser.LocalTimeDeserializer;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdController;
import com.misarel.content.core.schedules.model.v60.InterAction;
import com.misarel.lockscreen.api.ContentType;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.mx.java.data.LoggableObjectDefaults;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Class representing a Schedule model from service
 */

public class Schedule implements RestObject {

    public static final int MISAREL_SERVER = 1;
    /**
     * typeId value for schedules backed by a programmatic ad stream; save() builds the stream for
     * it, and the cache cleanup keeps streams only for stored schedules of this type.
     */
    public static final int AD_STREAM = 2;
    /**
     * Local row id returned by the upsert in saveToDb(); it is not read from JSON.
     */
    private Long id;

    @JsonProperty @Loggable
    private int scheduleId;

    private ContentType contentType;

    /**
     * Jackson passes the numeric contentTypeId here and it is resolved through ContentType.get;
     * saveToDb() writes the id back out under the same column name.
     */
    @JsonProperty("contentTypeId")
    private void setContentType(Integer contentTypeId) {
        this.contentType = ContentType.get(contentTypeId);
    }

    @JsonProperty
    private String source;
    public String getSource() { return source; };

    @JsonDeserialize(using = LocalDateDeserializer.class)
    private LocalDate startDate;
    @JsonDeserialize(using = LocalDateDeserializer.class)
    private LocalDate endDate;
    @JsonProperty
    private Integer typeId;
    @JsonProperty
    private Integer mode;
    @JsonProperty
    private Integer priorityId = 99;
    @JsonDeserialize(using = LocalTimeDeserializer.class)
    private LocalTime waitingTime = new LocalTime(0, 15);

    @JsonProperty
    private Integer startDay = 1;
    /**
     * Packs a cycle count C in the bits from 28 upward and pattern digits in the low bits;
     * saveToDb() unpacks it, and with this default C is 1.
     */
    @JsonProperty
    private Integer daysPerCycle = 0x10000001;
    @JsonProperty
    private Integer maxCyclesPerSlot = 0;
    @JsonProperty
    private Integer maxCycles = 0;
    @JsonDeserialize(using = LocalTimeDeserializer.class)
    private LocalTime timeToLive;
    @JsonProperty
    private String appFilter;
    @JsonProperty
    private boolean excluded = false;
    @JsonProperty
    private Double minTemp;
    @JsonProperty
    private Double maxTemp;

    /**
     * Package-private and not mapped from JSON; save() computes it before saveToDb() writes it.
     */
    Integer referenceDay;

    @JsonProperty
    private List<TimeSlot> timeSlots = new ArrayList<>();

    @JsonProperty
    private List<Location> locations = new ArrayList<>();

    @JsonProperty
    private List<AdRecord> adSet = new ArrayList<>();

    @JsonProperty("actions")  // serialized under the property name actions
    private List<InterAction<?>> interActions = new ArrayList<>();

    /**
     * Must run after save() has set timestamp and referenceDay. The commit is the last step of the
     * session, after the schedule row and all child rows. Any exception is logged here and not
     * rethrown, so save() cannot tell that the write failed.
     */
    private void saveToDb() {
        ContentValues schedule = new ContentValues();
        schedule.put("timestamp", timestamp);
        schedule.put("scheduleId", scheduleId);
        // Dates become epoch milliseconds at midnight UTC, so each stored date is a whole number
        // of days times 86,400,000.
        schedule.put("startDate", (startDate == null) ? null : (startDate.toDateTime(LocalTime.MIDNIGHT, DateTimeZone.UTC).getMillis()));
        schedule.put("endDate", (endDate == null) ? null : (endDate.toDateTime(LocalTime.MIDNIGHT, DateTimeZone.UTC).getMillis()));
        schedule.put("typeId", typeId);
        schedule.put("mode", mode);
        schedule.put("priorityId", priorityId);
        // Times of day are stored as milliseconds since midnight; the 0:15 default becomes
        // 900,000.
        schedule.put("waitingTime", (waitingTime == null) ? null : (waitingTime.getMillisOfDay()));
        schedule.put("startDay", startDay);

        // calculate the group pattern as C:D
        // this is too clumsy - we should have just two int fields on the class
        int c = daysPerCycle >> 28;
        schedule.put("daysPerCycle", c);
        int d = daysPerCycle & 0x0F;
        int shift = c * 4;
        // With the default 0x10000001: c = 1, d = 1, shift = 4 and the low mask is 0xF, so
        // groupPattern = (1 << 4) | 1 = 17.
        int groupPattern = (d << shift) | (daysPerCycle & ((1 << shift) - 1));
        schedule.put("groupPattern", groupPattern);
        schedule.put("maxCyclesPerSlot", maxCyclesPerSlot);
        schedule.put("maxCycles", maxCycles);
        schedule.put("timeToLive", (timeToLive == null) ? null : (timeToLive.getMillisOfDay()));
        schedule.put("appFilter", appFilter);
        schedule.put("excluded", excluded);
        schedule.put("minTemp", minTemp);
        schedule.put("maxTemp", maxTemp);

        schedule.put("source", source);

        schedule.put("referenceDay", referenceDay);  // set during save
        schedule.put("scheduleId", scheduleId);
        schedule.put("contentTypeId", (contentType == null) ? null : contentType.getId());

        ContentValues where = new ContentValues();
        where.put("scheduleId", scheduleId);

        try (SQLiteWriteSession ws = SQLSchedules.get().openWriteSession(this)) {
            // Inserts or updates the row matching scheduleId and keeps its row id.
            id = ws.upsert("A_Schedules", schedule, where);
            // limit all stored schedules outstanding cycles
            ContentValues c1 = new ContentValues();
            c1.put("totalCyclesToGo", maxCycles);
            // This touches every stored schedule, not only this one: any row with no remaining
            // count, or one above this schedule's maxCycles, is lowered to it.
            ws.update("A_Schedules", c1, "totalCyclesToGo IS NULL OR totalCyclesToGo > ?", new String[] {maxCycles.toString()});

            if (adSet != null) {
                for (AdRecord a : adSet) {
                    a.setScheduleId(scheduleId);
                    a.save(timestamp, ws);
                }
            }
            // Child records are written with the same timestamp and session; the time-slot update
            // also deletes this schedule's slots that carry an older timestamp.
            InterAction.updateActions(interActions, scheduleId, null, timestamp, ws);
            TimeSlot.updateTimeSlots(timeSlots, scheduleId, timestamp, ws);
            Location.updateLocations(locations, scheduleId, timestamp, ws);
            ws.commit();
        } catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    private Long timestamp;
    public Long getTimestamp() { return timestamp; }

    public String getAppFilter() {
        return appFilter;
    }
    public int getScheduleId() {
        return scheduleId;
    }

    public void save(long timestamp) throws Exception {
        this.timestamp = timestamp;

        // set cross-reference day number, used for determining whether schedule split by day crosses midnight.
        // Positive start days are stored at an offset of 4.
        // This way we can distinguish day=0 from date=0 (both equate to 01 Jan 1970 otherwise)
        if (startDay > 0) {
            // For example, startDay 1 gives 4.
            referenceDay = startDay + 3;
        } else if (startDate != null) {
            // Whole days since the epoch; for example, a start date whose UTC midnight is
            // 172,800,000 ms gives 2.
            referenceDay = (int)(startDate.toDateTime(LocalTime.MIDNIGHT, DateTimeZone.UTC).getMillis() / (24 * 60 * 60 * 1000));
        } else {
            // With neither a start day nor a start date, the value matches startDay 1.
            referenceDay = 4;
        }

        if (timeSlots.size()==0) { // Add a timeslot starting at 0:00 and of 0 length
            timeSlots.add(new TimeSlot());
        }

        // Only type 1 and AD_STREAM are written; any other typeId returns without touching the
        // database.
        switch (typeId) {
            case 1: // Business Schedule
                // A business schedule is stored only when it carries an ad set, even an empty
                // list.
                if (this.adSet != null) {
                    saveToDb();
                }
                break;
            case AD_STREAM:
                // The ad stream is created first. A null result aborts with an exception before
                // any row is written, and ScheduleCache logs it and moves on.
                if (ProgrammaticAdController.get().createAdStream(this) != null){
                    // Add a fixed interaction for ad streams
                    interActions.add(new InterAction(Integer.valueOf(1)));
                    // everything OK - write the schedule to the database
                    saveToDb();
                    // Runs only after the schedule and its ads have been written with this
                    // timestamp.
                    AdRecord.validateScheduleTimestamp(scheduleId, timestamp);
                } else {
                    String msg = "Cannot create stream for Schedule " + getScheduleId();
                    throw new Exception(msg);
                }
                break;
        }
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    @Override
    public String toLogString() {
        return LoggableObjectDefaults.toLogString(this);
    }
}
