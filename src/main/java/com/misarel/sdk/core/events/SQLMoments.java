/*
 * Defines the SQLite database that stores recorded moments and their child events, reached through
 * one lazily created instance per process. A_Moments holds one row per saved session, and A_Events
 * holds its events, each pointing at a moment's _id. Both table definitions are handed to the base
 * helper at construction, and upgrades are passed on to it only when they reach the current
 * version.
 */
package com.misarel.sdk.core.events;

import android.database.sqlite.SQLiteDatabase;

import com.misarel.mx.android.sqlite.SQLiteSafeHelper;
import com.misarel.mx.android.sqlite.SqlTableDef;
import com.misarel.sdk.api.Sdk;

public class SQLMoments extends SQLiteSafeHelper {

    private static final int DATABASE_VERSION = 17;
    private static final String DATABASE_NAME = "Moments.db";

    public static final String TABLE_MOMENTS = "A_Moments";
    public static final String TABLE_EVENTS = "A_Events";
    /**
     * The column order here fixes the cursor indexes that SessionImpl.getPackage reads after its
     * SELECT *, so adding or reordering columns also means updating that reader.
     */
    private static final SqlTableDef MOMENTS_CREATE = new SqlTableDef("CREATE TABLE " + TABLE_MOMENTS + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, typeID INTEGER, startTime INTEGER, timeZoneOffset INTEGER, startTimer INTEGER, stopTimer INTEGER, " +
            "scheduleId INTEGER, imageId INTEGER, locationTime INTEGER, latitude REAL, longitude REAL, bearing REAL, " +
            "altitude REAL, radius REAL, speed REAL, appVersion INTEGER, " +
            "typeName TEXT, traceId TEXT);");
    /**
     * momentId is declared with ON DELETE CASCADE so that deleting a moment row can take its
     * events with it.
     */
    private static final SqlTableDef EVENTS_CREATE = new SqlTableDef("CREATE TABLE " + TABLE_EVENTS +
            "( _id INTEGER PRIMARY KEY AUTOINCREMENT, momentId INTEGER REFERENCES " + TABLE_MOMENTS + "(_id) ON DELETE CASCADE, typeId INTEGER, timestamp INTEGER, value INTEGER, message TEXT, data TEXT, typeName TEXT, duration INTEGER, parentId TEXT, name TEXT, recordId TEXT);");

    private static SQLMoments singleton;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each building a
     * helper.
     */
    public static SQLMoments get() {
        // Singleton Accessor
        if (singleton == null) {
            synchronized (SQLMoments.class) {
                if (singleton == null) {
                    singleton = new SQLMoments();
                }
            }
        }
        return singleton;
    }

    private SQLMoments() {
        // The database file is opened against the application object rather than a caller's
        // context, so the single instance is not tied to any activity.
        super(Sdk.env().getApplication(), DATABASE_NAME, DATABASE_VERSION, EVENTS_CREATE, MOMENTS_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delegates only when the upgrade crosses into version 17 or later, e.g. 12→17 delegates
        // while 17→18 does nothing here.
        if (oldVersion < DATABASE_VERSION && newVersion >= DATABASE_VERSION)
            super.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Utility function to dump a table.
     */
    public static void dumpTable(String tableName) {
        SQLMoments.get().dumpData(tableName);
    }

}
