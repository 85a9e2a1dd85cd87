/*
 * Records a session of typed events together with its start time, time zone offset and last known
 * location, and carries it through local storage and upload. Closing a session that has events
 * puts it on a static in-memory queue and schedules background work that writes the queue into the
 * SQLite tables, then may start a network-constrained sync. That sync reads up to 50 stored
 * moments with their events, uploads them as one package, and on success deletes the uploaded id
 * range and applies the telemetry config from the response. A 15-minute periodic job only enqueues
 * the same sync. uploadNow instead sends a copy of an open session directly, without storing it.
 */
package com.misarel.sdk.core.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmTrace;
import com.misarel.mx.java.apm.Event;
import com.misarel.mx.java.apm.EventTag;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.data.Loggable;
import com.misarel.sdk.androidlib.services.BackgroundService;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkDebugProperties;
import com.misarel.sdk.api.SdkProperties;
import com.misarel.sdk.api.SdkTime;
import com.misarel.sdk.api.events.EventType;
import com.misarel.sdk.api.events.Session;
import com.misarel.sdk.api.events.SessionType;
import com.misarel.sdk.api.events.TelemetryConfig;
import com.misarel.sdk.javalib.callbacks.ServiceCallback;
import com.misarel.sdk.javalib.callbacks.ServiceFailure;
import com.misarel.sdk.javalib.callbacks.ServiceResult;
import com.misarel.sdk.javalib.data.DataObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class SessionImpl<T extends EventType, E extends Event<E>> implements Session<T, E>, Cloneable {

    /**
     * Closed sessions waiting for saveDb; close adds to it without the lock because the queue is
     * concurrent, and flushCache drains it.
     */
    private static final ConcurrentLinkedQueue<SessionImpl<?, ?>> sessionCache = new ConcurrentLinkedQueue<>();
    /**
     * Serializes flushCache calls so that two drains never write the queue out at the same time.
     */
    private static final Object cacheLock = new Object();
    // * debug config items
    private static Boolean fastServerLogging;
    /**
     * Row id of the last moment committed by saveDb in this process; getPackage uses it as the
     * upper bound of the ids it selects.
     */
    private static long lastSavedSessionId;
    private static boolean noBatching;

    private static final long UPLOAD_BATCH_SIZE = 50L;
    @JsonProperty
    private long startTimer;
    @JsonProperty
    private long stopTimer;
    @JsonProperty
    private long startTime;
    @JsonProperty
    private long timeZoneOffset;
    @JsonProperty
    private Integer typeId;
    @JsonProperty
    @Loggable
    private String typeName;
    @JsonProperty
    private Integer scheduleId;
    @JsonProperty
    private Integer imageId;
    @JsonProperty
    private Long locationTime;
    @JsonProperty
    private Double latitude;
    @JsonProperty
    private Double longitude;
    @JsonProperty
    private Double bearing;
    @JsonProperty
    private Double altitude;
    @JsonProperty
    private Double radius;
    @JsonProperty
    private Double speed;
    @JsonProperty
    private Integer appVersion;
    @JsonProperty
    private String traceId;
    @JsonProperty
    private List<EventImpl<?>> events;
    private SessionType sessionType;
    private Long recordId;
    private boolean closed;
    private boolean saved;

    /**
     * Leaves events and sessionType null; getPackage also uses this constructor and then fills
     * every column field and the events itself.
     */
    SessionImpl() {
        // Used by Jackson
    }

    SessionImpl(ApmTrace apmTrace) {
        this(SessionType.APM);
        traceId = apmTrace.getApmTraceId();
    }

    SessionImpl(SessionType sessionType) {
        this.sessionType = sessionType;
        typeId = sessionType.getTypeId();
        typeName = sessionType.getTypeName();
        appVersion = Sdk.env().getAppInfo().getBuild();

        // A single time snapshot supplies the server wall-clock start, the monotonic nanosecond
        // start and the zone offset, so all three describe the same instant.
        SdkTime time = Sdk.priv().getCurrentTime();
        startTime = time.getServerTimeMillis();
        startTimer = time.getNanoStartTime();
        timeZoneOffset = time.getTimeZoneMillis();

        Location loc = LocationService.getCurrentLocation();
        if (loc != null) {
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
            // Converts metres per second to km/h, e.g. 10 m/s × 3.6 = 36. Every optional attribute
            // stays null when the fix lacks it.
            speed = loc.hasSpeed() ? loc.getSpeed() * 3.6 : null;
            radius = loc.hasAccuracy() ? (double) loc.getAccuracy() : null;
            altitude = loc.hasAltitude() ? loc.getAltitude() : null;
            bearing = loc.hasBearing() ? (double) loc.getBearing() : null;
            // The fix time is converted to server time so that it compares directly with
            // startTime.
            locationTime = time.toServerTimeMillis(loc.getTime());
        }

        events = new ArrayList<>();
        closed = false;
        Logger.DIRECT.d("Server Event Logging", "Opened " + sessionType.name() + " session.");
    }

    /**
     * Clear old records from the Database. Oldest record accepted into the server is lower limit
     * and the latest record is the high incoming.
     *
     * @param oldest Oldest accepted ID
     * @param latest Newest accepted ID
     */
    public static void clearOldRecords(Long oldest, Long latest) {
        // Deletes the inclusive id range, e.g. oldest 101 and latest 150 removes 50 moment rows.
        // Any exception is only logged, so on failure the rows stay and a later sync selects them
        // again.
        try (SQLiteWriteSession session = SQLMoments.get().openWriteSession("Clearing Moments that have been forwarded to the server")) {
            session.execSQL("DELETE FROM " + SQLMoments.TABLE_MOMENTS + " WHERE _id >= ? AND _id <= ?", oldest, latest);
            session.commit();
        } catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    /**
     * Enabled automatic flushing of cache
     */
    public static void enableEventUploader() {

        // Property observers for uploader configuration items
        Sdk.conf().addObserver(SdkProperties.TELEMETRY, new DataObserver<TelemetryConfig>() {
            @Override
            public void update(TelemetryConfig data) {
                // Debuggable builds use the debug logging level from the config and other builds
                // the normal one.
                LogLevel.setLoggingLevel(Sdk.env().isDebuggable() ? data.getDebugLoggingLevel() : data.getLoggingLevel());
                LogLevel.setSamplingRate(data.getSamplingRate());
                // A missing noBatching value counts as false, meaning batching stays on.
                noBatching = data.noBatching() == null ? false : data.noBatching();
            }
        });
        if (Sdk.env().isDebuggable()) {
            Sdk.conf().addObserver(SdkDebugProperties.FAST_SERVER_LOGGING, new DataObserver<Boolean>() {
                @Override
                public void update(Boolean data) {
                    fastServerLogging = data;
                }
            });
        }

        // Start the actual periodic job to flush the cache, and sync moments to the server
        PeriodicWorkRequest pwr = new PeriodicWorkRequest.Builder(PeriodicWorkHandler.class, 15, TimeUnit.MINUTES).build();

                // KEEP leaves any schedule that is already enqueued in place, so repeated calls do
                // not restart the 15-minute cycle.
                WorkManager.getInstance(Sdk.env().getApplication()).enqueueUniquePeriodicWork(PeriodicWorkHandler.class.getCanonicalName(),
                ExistingPeriodicWorkPolicy.KEEP, pwr);
    }

    static void flushCache() {
        synchronized (cacheLock) {
            // Each session is removed from the queue before saveDb runs, so a session whose save
            // fails is not queued again.
            SessionImpl<?, ?> session = sessionCache.poll();
            while (session != null) {
                session.saveDb();
                session = sessionCache.poll();
            }
        }
    }

    /**
     * Returns a package of stored sessions from the database, newest first.
     *
     * @param uploadSize maximum number of sessions to load
     * @return the package with the loaded sessions and their first and last moment ids
     */
    private static MomentsPackage getPackage(Long uploadSize) {

        // Select the Moments from the SQL DB
        long lastMomentId = lastSavedSessionId;
        // If no rows are loaded, the package keeps Long.MAX_VALUE as its first id.
        long firstMomentId = Long.MAX_VALUE;

        List<SessionImpl<?, ?>> records = new ArrayList<>();
        try (SQLiteReadSession rdb = SQLMoments.get().openReadSession()) {
            // Newest rows first, capped by uploadSize, at or below the last saved id, e.g. with
            // that id at 120 and a limit of 50 it selects ids 120 down to 71.
            Cursor cursor = rdb.rawQuery(" SELECT * FROM A_Moments WHERE _id <= ? ORDER BY _id DESC LIMIT " + uploadSize.toString(), Long.toString(lastMomentId));

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                SessionImpl<?, ?> record = new SessionImpl<>();

                record.recordId = SQLBinders.getLong(cursor, 0);
                record.typeId = cursor.getInt(1);
                record.startTime = cursor.getLong(2);
                record.timeZoneOffset = cursor.getLong(3);
                record.startTimer = cursor.getLong(4);
                record.stopTimer = cursor.getLong(5);
                record.scheduleId = SQLBinders.getInteger(cursor, 6);
                record.imageId = SQLBinders.getInteger(cursor, 7);
                record.locationTime = SQLBinders.getLong(cursor, 8);
                record.latitude = SQLBinders.getDouble(cursor, 9);
                record.longitude = SQLBinders.getDouble(cursor, 10);
                record.bearing = SQLBinders.getDouble(cursor, 11);
                record.altitude = SQLBinders.getDouble(cursor, 12);
                record.radius = SQLBinders.getDouble(cursor, 13);
                record.speed = SQLBinders.getDouble(cursor, 14);
                record.appVersion = SQLBinders.getInteger(cursor, 15);
                record.typeName = cursor.getString(16);
                record.traceId = cursor.getString(17);

                // get our child events from the DB
                record.events = EventImpl.load(record.recordId);

                records.add(record);

                // Track the lowest and highest moment ids
                if (record.recordId > lastMomentId)
                    lastMomentId = record.recordId;
                if (record.recordId < firstMomentId)
                    firstMomentId = record.recordId;
            }
        } catch (Exception e) {
            // On a read error the records loaded up to that point are still returned in the
            // package.
            SQLiteReadSession.Log.w(e);
        }

        // Because the query never returns an id above the starting bound, the range runs from the
        // lowest loaded id up to that bound, e.g. 71 to 120.
        return new MomentsPackage(records, firstMomentId, lastMomentId);
    }

    private void saveDb() {

        // The saved check sits inside the write session so that a session closed twice, and
        // therefore queued twice, is inserted only once.
        try (SQLiteWriteSession session = SQLMoments.get().openWriteSession(this)) {
            if (saved)
                return;

            ContentValues values = new ContentValues();
            values.put("typeId", typeId);
            values.put("startTime", startTime);
            values.put("timeZoneOffset", timeZoneOffset);
            values.put("startTimer", startTimer);
            values.put("stopTimer", stopTimer);
            values.put("scheduleId", scheduleId);
            values.put("imageId", imageId);
            values.put("locationTime", locationTime);
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("bearing", bearing);
            values.put("altitude", altitude);
            values.put("radius", radius);
            values.put("speed", speed);
            values.put("appVersion", appVersion);
            values.put("typeName", typeName);
            values.put("traceId", traceId);
            // The moment is inserted first because the row id it returns is stamped onto every
            // child event, all within the same transaction.
            recordId = session.insert(SQLMoments.TABLE_MOMENTS, values);

            if (this.events != null) {
                for (EventImpl<?> event : this.events) {
                    event.setMomentId(recordId);
                    event.save(session);
                }
            }

            session.commit();
            // The id and the saved flag are set only after commit; if anything throws, nothing is
            // committed and saved stays false.
            lastSavedSessionId = recordId;
            saved = true;
        } catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    public static void serverSync() {
        // We can only sync things if we have a network connection so add that constraint
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // Unique work with KEEP means that while a sync is pending, further requests are dropped,
        // so many closes coalesce into one upload once the network is connected.
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ServerSyncWorker.class).setConstraints(constraints).build();

                WorkManager.getInstance(Sdk.env().getApplication()).enqueueUniqueWork(ServerSyncWorker
                .class.getCanonicalName(), ExistingWorkPolicy.KEEP, oneTimeWorkRequest);
    }

    private static void upload() {
        // load the data from the moments table
        MomentsPackage packages = getPackage(UPLOAD_BATCH_SIZE);

        // Rows are deleted and the new config applied only when the upload reports success;
        // otherwise the rows wait for the next sync.
        if (packages.uploadMoments()) {
            clearOldRecords(packages.getFirstMomentId(), packages.getLastMomentId());
            Sdk.conf().setProperty(SdkProperties.TELEMETRY, packages.getResponse().getTelemetryConfig());
        }
    }

    /**
     * Events are dropped silently once the session is closed or when the event asks not to be
     * sent; the session is returned for chaining either way.
     */
    public Session<T, E> addEvent(EventImpl<?> event) {
        if (!closed) {
            if (!event.skipSending()) {
                events.add(event);
            }
        }
        return this;
    }

    @Override
    public Session<T, E> append(T type, Integer value, String message, EventTag... tags) {
        EventImpl<?> event = new EventImpl<>(type, value, message, tags);
        this.addEvent(event);
        return this;
    }

    @NonNull
    @Override
    protected synchronized Object clone() {
        try {
            @SuppressWarnings("unchecked")
            SessionImpl<T, E> self = (SessionImpl<T, E>) super.clone();
            self.events = new ArrayList<>();
            for (EventImpl<?> event : events) {
                self.addEvent(event.clone());
            }
            return self;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void close() {
        // closed is set first so that events arriving from now on are ignored. A session without
        // events is never queued and so is never stored.
        closed = true;
        Logger.DIRECT.d("Server Event Logging", "Closed " + sessionType.name() + " session.");

        if (events.size() > 0) {
            sessionCache.add(this);
            BackgroundService.enqueueWork(SessionImpl.class,
                    (context) -> {
                        SessionImpl.flushCache();
                        // * Upload right away if the debug config sets fastServerLogging, else when batching is off
                        boolean always = (fastServerLogging == null) ? noBatching : fastServerLogging;
                        if (always) {
                            serverSync();
                        }
                    });
        }
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public Event<E> startEvent(T type, Integer value, String data, EventTag... tags) {
        // The new event is returned even when addEvent dropped it because the session was closed
        // or the event is not to be sent.
        EventImpl event = new EventImpl<>(type, value, data, tags);
        this.addEvent(event);
        return event;
    }

    @Override
    public Session<T, E> uploadNow(ServiceCallback<Void> callback) {

        // Closed sessions are rejected because they are already on their way to storage and the
        // batch upload; an open session sends a clone in its own package, so the session itself
        // stays open, unchanged and unstored.
        if (closed) {
            if (callback != null) {
                callback.onFailure(new ServiceFailure(ServiceResult.OPERATION_NOT_ALLOWED,
                        "Closed Moments cannot be separately uploaded"));
            }
        } else {
            MomentsPackage packages = new MomentsPackage();
            packages.addMoment((SessionImpl<?, ?>) this.clone());
            packages.uploadNow(callback);
        }
        return this;
    }

    public static class ServerSyncWorker extends Worker {

        public ServerSyncWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
            super(appContext, params);
        }

        @Override
        public @NonNull
        Result doWork() {
            // Reports success whatever the upload did, so WorkManager never retries; moments left
            // in the database wait for a later sync.
            upload();
            Logger.DIRECT.d(this.getClass().getSimpleName(), "Finished Work Task for uploading Moments");
            return Result.success();
        }
    }

    public static class PeriodicWorkHandler extends Worker {

        /**
         * @param appContext   The application {@link Context}
         * @param workerParams Parameters to setup the internal state of this worker
         */
        public PeriodicWorkHandler(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @Override
        public @NonNull
        Result doWork() {
            // The periodic job only enqueues the network-constrained sync, so uploads still wait
            // for connectivity and are merged with any sync already pending.
            serverSync();
            return Result.success();
        }
    }

}
