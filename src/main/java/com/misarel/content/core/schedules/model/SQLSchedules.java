/*
 * Keeps the SQLite database for ad schedules as one lazily created helper. The helper defines
 * seven tables: schedules, plus ads, time slots, locations and actions, which reference schedules
 * by scheduleId with cascading deletes. Actions also cascade from their ad row, and user actions
 * cascade from their swipe row. Table definitions and their indexes go to the base helper in the
 * constructor. onUpgrade adds columns in place for the newer versions and hands older ones to the
 * base implementation.
 */
package com.misarel.content.core.schedules.model;

import android.database.sqlite.SQLiteDatabase;

import com.misarel.mx.android.sqlite.SQLiteSafeHelper;
import com.misarel.mx.android.sqlite.SqlTableDef;
import com.misarel.mx.java.Logger;
import com.misarel.sdk.api.Sdk;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Handles schedule metadata DB storage.
 */
public class SQLSchedules extends SQLiteSafeHelper {
    private static final String DATABASE_NAME = "Schedules.db";

    /**
     * scheduleId has a unique index because SQLite needs a foreign key's parent column to be a
     * primary key or uniquely indexed, and the child tables reference this column.
     */
    private static final SqlTableDef TABLEDEF_SCHEDULES = new SqlTableDef("CREATE TABLE " + SQLSchedules.TABLE_SCHEDULES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "timestamp INTEGER, scheduleId INTEGER, startDate INTEGER, endDate INTEGER, typeId INTEGER, mode INTEGER, priorityId INTEGER, waitingTime INTEGER, " +
            "startDay INTEGER, daysPerCycle INTEGER, groupPattern INTEGER, " +
            "maxCyclesPerSlot INTEGER, maxCycles INTEGER, timeToLive INTEGER, appFilter TEXT, " +
            "excluded INTEGER, minTemp REAL, maxTemp REAL, source TEXT, " +
            "referenceDay INTEGER DEFAULT 0, lastShowTime INTEGER DEFAULT 0, " +
            "totalCyclesToGo INTEGER, contentTypeId INTEGER);",
            "CREATE UNIQUE INDEX UX_scheduleId ON " + SQLSchedules.TABLE_SCHEDULES + " (scheduleId);");

    /**
     * adId is unique across all ads, not only within a schedule. Deleting a schedule row cascades
     * to its ads and, through adRecordId, to their actions.
     */
    private static final SqlTableDef TABLEDEF_ADS = new SqlTableDef("CREATE TABLE " + SQLSchedules.TABLE_ADS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "timestamp INTEGER, scheduleTimestamp INTEGER, scheduleId INTEGER REFERENCES " + SQLSchedules.TABLE_SCHEDULES + "(scheduleId) ON DELETE CASCADE, " +
            "adId TEXT, daySlot INTEGER, timeSlot INTEGER, sequence INTEGER, " +
            "cached INTEGER DEFAULT 0, showCount INTEGER DEFAULT 0, dayShowCount INTEGER DEFAULT 0, " +
            "lastDay INTEGER DEFAULT 0, lastShowTime INTEGER DEFAULT 0, locked INTEGER DEFAULT 0, " +
            "disabled INTEGER DEFAULT 0, expired INTEGER DEFAULT 0, matchingLocId INTEGER, " +
            "title TEXT, subTitle TEXT, bodyText TEXT);",
            "CREATE UNIQUE INDEX UX_adId ON " + SQLSchedules.TABLE_ADS + "(adId);",
            "CREATE INDEX IX_Ads_scheduleId ON " + SQLSchedules.TABLE_ADS + "(scheduleId);",
            "CREATE INDEX IX_Ads_cached ON " + SQLSchedules.TABLE_ADS + "(cached DESC);",
            "CREATE INDEX IX_Ads_locked ON " + SQLSchedules.TABLE_ADS + "(locked DESC);",
            "CREATE INDEX IX_Ads_timestamp ON " + SQLSchedules.TABLE_ADS + "(timestamp DESC);",
            "CREATE INDEX IX_Ads_scheduleTimestamp ON " + SQLSchedules.TABLE_ADS + "(scheduleTimestamp);");

    /**
     * The unique (scheduleId, timeSlot) index allows at most one row per slot for each schedule.
     */
    private static final SqlTableDef TABLEDEF_TIMESLOTS = new SqlTableDef(SQLSchedules.TABLE_TIMESLOTS,
            "CREATE TABLE " + SQLSchedules.TABLE_TIMESLOTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "scheduleTimestamp INTEGER, " +
            "scheduleId INTEGER REFERENCES " + SQLSchedules.TABLE_SCHEDULES + "(scheduleId) ON DELETE CASCADE, " +
            "timeSlot INTEGER, timeBase INTEGER DEFAULT 0, startTime INTEGER, endTime INTEGER);",
            "CREATE INDEX IX_TimeSlots_scheduleId ON " + SQLSchedules.TABLE_TIMESLOTS + "(scheduleId);",
            "CREATE UNIQUE INDEX UX_uniqueTimeslotRecord ON " + SQLSchedules.TABLE_TIMESLOTS + " (scheduleId, timeSlot);");

    /**
     * The unique (scheduleId, locId) index is the key that Location.save upserts on. The sin and
     * cos columns hold the terms that Location computes from latitude, longitude and angular
     * radius.
     */
    private static final SqlTableDef TABLEDEF_LOCATIONS = new SqlTableDef("CREATE TABLE " + SQLSchedules.TABLE_LOCATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "scheduleTimestamp INTEGER, locId INTEGER, " +
            "scheduleId INTEGER REFERENCES " + SQLSchedules.TABLE_SCHEDULES + "(scheduleId) ON DELETE CASCADE, " +
            "latitude REAL, longitude REAL, radius REAL, " +
            "sinlat REAL, coslat REAL, sinlon REAL, coslon REAL, sinrad REAL, cosrad REAL);",
            "CREATE INDEX IX_Locations_scheduleId ON " + SQLSchedules.TABLE_LOCATIONS + "(scheduleId);",
            "CREATE UNIQUE INDEX UX_uniqueLocationRecord ON " + SQLSchedules.TABLE_LOCATIONS + " (scheduleId, locId);");

    private static final SqlTableDef TABLEDEF_ACTIONS = new SqlTableDef("CREATE TABLE " + SQLSchedules.TABLE_ACTIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "scheduleTimestamp INTEGER, " +
            "scheduleId INTEGER REFERENCES " + SQLSchedules.TABLE_SCHEDULES + "(scheduleId) ON DELETE CASCADE, " +
            "adRecordId LONG REFERENCES " + SQLSchedules.TABLE_ADS + "(_id) ON DELETE CASCADE, " +
            "value INTEGER DEFAULT 0, typeId INTEGER, targetId INTEGER, prompt TEXT, target TEXT);",
            "CREATE INDEX IX_Actions_scheduleId ON " + SQLSchedules.TABLE_ACTIONS + "(scheduleId);",
            "CREATE INDEX IX_Actions_adRecordId ON " + SQLSchedules.TABLE_ACTIONS + "(adRecordId);");

    /**
     * Swipes have no foreign key to schedules, so swipe history stays when a schedule is deleted.
     */
    private static final SqlTableDef TABLEDEF_SWIPES = new SqlTableDef("CREATE TABLE " + SQLSchedules.TABLE_SWIPES + " ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, history INTEGER, startTime INTEGER, timeZone INTEGER, duration INTEGER, " +
            "closeEvent INTEGER, scheduleId INTEGER, adId TEXT, locId INTEGER, locationTime INTEGER, " +
            "latitude REAL, longitude REAL, bearing REAL, altitude REAL, radius REAL, speed REAL, " +
            "title TEXT, url TEXT, appVersion INTEGER, lockScreenMode INTEGER);");

    /**
     * offset is quoted with backticks because OFFSET is an SQL keyword. User actions are deleted
     * with their swipe row.
     */
    private static final SqlTableDef TABLEDEF_USERACTIONS = new SqlTableDef("CREATE TABLE " + SQLSchedules.TABLE_USERACTIONS + "( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, swipeId INTEGER REFERENCES " + SQLSchedules.TABLE_SWIPES + "(_id) ON DELETE CASCADE, typeId INTEGER, " +
            "`offset` INTEGER, value INTEGER);");

    /**
     * The DDL above refers to these names through the class name. Because they are compile-time
     * constants, their values are inlined even though they are declared after the definitions.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static final String TABLE_SCHEDULES = "A_Schedules", TABLE_ADS = "A_Ads",
            TABLE_TIMESLOTS = "A_TimeSlots", TABLE_LOCATIONS = "A_Locations", TABLE_ACTIONS = "A_Actions",
            TABLE_SWIPES = "A_Swipes", TABLE_USERACTIONS = "A_UserActions";
    /**
     * onUpgrade's version checks (52 and 54) are written against this number.
     */
    private static final int DATABASE_VERSION = 54;

    private static SQLSchedules singleton = null;

    private SQLSchedules() {
        super(Sdk.env().getApplication(), SQLSchedules.DATABASE_NAME, SQLSchedules.DATABASE_VERSION, SQLSchedules.TABLEDEF_SCHEDULES, SQLSchedules.TABLEDEF_ADS, SQLSchedules.TABLEDEF_TIMESLOTS,
                SQLSchedules.TABLEDEF_LOCATIONS, SQLSchedules.TABLEDEF_ACTIONS, SQLSchedules.TABLEDEF_SWIPES, SQLSchedules.TABLEDEF_USERACTIONS);
    }

    /**
     * Builds the helper on first use from the application object of the SDK environment, checking
     * again inside the class lock so that concurrent first calls create a single instance.
     */
    public static SQLSchedules get() {
        if (SQLSchedules.singleton == null)
            synchronized (SQLSchedules.class) {
                if (SQLSchedules.singleton == null)
                    SQLSchedules.singleton = new SQLSchedules();
            }

        return SQLSchedules.singleton;
    }

    /**
     * Example paths: from 51 the base upgrade runs and then the <54 block; from 52 mode is added
     * and then the three text columns; from 53 only the three text columns. Failures are logged or
     * ignored, so the upgrade always reports success.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 52) {
            try {
                super.onUpgrade(db, oldVersion, newVersion);
            }
            catch(Exception e) {
                Logger.DIRECT.w("SQLSchedules", "Upgrade Failed:\n" + ExceptionUtils.getStackTrace(e));
            }
        }
        else if(oldVersion == 52) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_SCHEDULES + " ADD COLUMN mode INTEGER DEFAULT NULL");
            }
            catch (Exception e) {
                // no op
            }
        }

        if(oldVersion < 54) {
            try {
                // All three ALTERs share one try block, so if one fails (for example because the
                // column already exists), the later ones in the block are skipped.
                db.execSQL("ALTER TABLE " + TABLE_ADS + " ADD COLUMN title TEXT DEFAULT NULL");
                db.execSQL("ALTER TABLE " + TABLE_ADS + " ADD COLUMN subTitle TEXT DEFAULT NULL");
                db.execSQL("ALTER TABLE " + TABLE_ADS + " ADD COLUMN bodyText TEXT DEFAULT NULL");
            } catch (Exception e) {
                // no op
            }
        }
    }

    /**
     * Passes the table name to the inherited dumpData on the singleton, creating it if needed.
     */
    public static void dumpTable(final String tableName) {
        get().dumpData(tableName);
    }


}
