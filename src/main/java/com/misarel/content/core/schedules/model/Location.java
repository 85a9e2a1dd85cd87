/*
 * Models a scheduled geographic area, with an id, a latitude, a longitude and a radius read from
 * JSON. It writes the area to the locations table with precomputed trigonometric terms. It also
 * replaces a schedule's whole location set by upserting each entry and then deleting the rows left
 * with an older timestamp.
 */
package com.misarel.content.core.schedules.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.sdk.androidlib.services.LocationService;

import java.util.List;

import lombok.val;

import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public class Location {

    @JsonProperty("id")
    private Integer locId;
    @JsonProperty
    private Double latitude, longitude, radius;

    /**
     * Upserts one row keyed by (scheduleId, locId), which matches the unique index on the
     * locations table. A null latitude, longitude or radius throws on unboxing; the exception is
     * caught and logged, and no row is written.
     */
    public void save(Integer scheduleId, long timestamp) {
        try (val db = SQLSchedules.get().openWriteSession(this)) {
            val values = new ContentValues();

            values.put("scheduleTimestamp", timestamp);
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("radius", radius);
            // Latitude and longitude are in degrees and become radians first, while radius divided
            // by the earth radius is already an angle in radians, so all six stored values are
            // sines and cosines of radian angles.
            values.put("sinlat", sin(toRadians(latitude)));
            values.put("coslat", cos(toRadians(latitude)));
            values.put("sinlon", sin(toRadians(longitude)));
            values.put("coslon", cos(toRadians(longitude)));
            values.put("sinrad", sin(radius / LocationService.EARTH_RADIUS));
            values.put("cosrad", cos(radius / LocationService.EARTH_RADIUS));
            values.put("scheduleId", scheduleId);
            values.put("locId", locId);

            val key = new ContentValues();
            key.put("scheduleId", scheduleId);
            key.put("locId", locId);

            db.upsert(SQLSchedules.TABLE_LOCATIONS, values, key);
            db.commit();
        }
        catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    /**
     * Each location is saved in its own write session, and a failed save is only logged, so the
     * loop continues. The stale-row delete then uses the session that was passed in.
     */
    public static void updateLocations(List<Location> locations, int scheduleId, Long timestamp, SQLiteWriteSession session) {

        //first save locations
        for (Location location : locations)
            location.save(scheduleId, timestamp);

        try (val db = SQLSchedules.get().openWriteSession(session, Location.class)) {
            // Remove stale data
            db.execSQL(
                "DELETE FROM " + SQLSchedules.TABLE_LOCATIONS + " WHERE scheduleId = ? AND scheduleTimestamp < ?",
                scheduleId,
                timestamp
            );
            db.commit();
        }
        catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }
}
