/*
 * Stores the daily time windows of one schedule in A_TimeSlots, as deserialized from the server.
 */
package com.misarel.content.core.schedules.model;

import android.content.ContentValues;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.datatype.joda.deser.LocalTimeDeserializer;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;

import java.util.List;

import org.joda.time.LocalTime;

/**
 * Timeslot domain object imported from server
 */
public class TimeSlot {

    @JsonDeserialize(using = LocalTimeDeserializer.class)
    private LocalTime startTime = LocalTime.MIDNIGHT;
    @JsonDeserialize(using = LocalTimeDeserializer.class)
    private LocalTime endTime = LocalTime.MIDNIGHT;

    /**
     * Inserts or updates the row keyed by scheduleId and slot number in its own write session;
     * failures are logged, not thrown.
     */
    public void save(Integer scheduleId, long scheduleTimestamp, int timeSlotNumber) {
        // Both ends become milliseconds since midnight, so the default slot runs from 0 to 0.
        Integer sT = startTime.getMillisOfDay();
        Integer eT = endTime.getMillisOfDay();
        try (SQLiteWriteSession ws = SQLSchedules.get().openWriteSession(this)) {

            ContentValues timeSlot = new ContentValues();
            timeSlot.put("scheduleTimestamp", scheduleTimestamp);
            timeSlot.put("startTime", sT);
            timeSlot.put("endTime", eT);
            timeSlot.put("scheduleId", scheduleId);
            timeSlot.put("timeSlot", timeSlotNumber);

            ContentValues where = new ContentValues();
            where.put("scheduleId", scheduleId);
            where.put("timeSlot", timeSlotNumber);
            ws.upsert("A_TimeSlots", timeSlot, where);
            ws.commit();
        } catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    /**
     * Numbers slots 1, 2, 3 and so on in list order, then deletes this schedule's rows whose
     * timestamp is older. If the previous download had four slots and this one has three, slots 1
     * to 3 are rewritten with the new timestamp, while slot 4 keeps the old one and is deleted.
     */
    public static void updateTimeSlots(List<TimeSlot> timeSlots, int scheduleId, Long timestamp, SQLiteWriteSession ws) {
        int timeSlotNumber = 1;
        for (TimeSlot t : timeSlots) {
            t.save(scheduleId, timestamp, timeSlotNumber++);
        }

        try (SQLiteWriteSession wsp = SQLSchedules.get().openWriteSession(ws, TimeSlot.class)) {
            wsp.execSQL("DELETE FROM A_TimeSlots WHERE scheduleId = ? AND scheduleTimestamp < ?",
                    scheduleId, timestamp);
            wsp.commit();
        } catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }
}
