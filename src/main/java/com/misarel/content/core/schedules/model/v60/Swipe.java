/*
 * Records one ad show and stores it for later upload. The ad constructor captures the ad's
 * identity, view type, last known location and start time. close() then fixes the duration and end
 * reason and puts the swipe on a static queue, and a background job drains that queue, writing
 * each swipe to A_Swipes and its user actions to A_UserActions. loadAll reads saved rows back,
 * only up to the last id that job saved, with their actions attached, and clearOldRecords deletes
 * rows up to an acknowledged id.
 */
package com.misarel.content.core.schedules.model.v60;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.content.ContentItemViewEndReason;
import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.data.Loggable;
import com.misarel.sdk.androidlib.services.BackgroundService;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A collector Swipe (ad show)
 */

public class Swipe {

    /**
     * Stored in the "history" column; the ad constructor picks one, and history wins over forward
     * when an ad reports both.
     */
    private final static int NORMAL_VIEW = 0;
    private final static int HISTORY_VIEW = 1;
    private final static int FORWARD_VIEW = 2;

    @JsonProperty
    private Integer appVersion = Sdk.env().getAppInfo().getBuild();

    @JsonProperty
    Integer viewType;
    @JsonProperty
    Long startTime;
    @JsonProperty
    int timeZone;          // in minutes
    @JsonProperty
    Long duration;         // total time shown, milliseconds
    @JsonProperty
    Integer closeEvent;    // how this show ended ...
    @JsonProperty
    Integer scheduleId;    // schedule being shown on
    @JsonProperty @Loggable
    String adId;           // ad that was shown
    @JsonProperty
    Integer locId;         // location of the ad
    @JsonProperty
    String url;            // media URL that was shown
    @JsonProperty
    String title;          // ad title and body text, joined by ##
    @JsonProperty
    Double latitude;
    @JsonProperty
    Double longitude;
    @JsonProperty
    Double speed;          // Km/Hour
    @JsonProperty
    Double radius;         // Meters
    @JsonProperty
    Double altitude;       // Meters
    @JsonProperty
    Double bearing;        // degrees
    @JsonProperty
    Long locationTime;     // Our server time of the locations measurement
    @JsonProperty
    Integer lockScreenMode;   // lock screen mode in use
    @JsonProperty
    List<UserAction> userActions;  // List of swipe specific interactions the user had

    public Swipe() {
    }

    /**
     * Source of the start, duration and nano start time; set by setCStartTime, which the ad
     * constructor calls, and read by close() and saveDb().
     */
    private SdkTime cStartTime;

    /**
     * Guarded by synchronized(this) in close() so the closing work runs once per swipe.
     */
    private boolean closed;
    /**
     * Row id from the insert in saveDb or from column 0 in loadAll; SwipeResults takes the last
     * one as its lastSwipeId.
     */
    long id;

    /**
     * Closed swipes waiting to be written; close() adds from any thread and the background job
     * polls, hence a concurrent queue. lastSavedCollectorId is the id of the latest row the job
     * wrote and starts at 0 in each process.
     */
    private final static ConcurrentLinkedQueue<Swipe> swipeCache = new ConcurrentLinkedQueue<>();
    private static long lastSavedCollectorId;

    /**
     * Deletes every swipe row with _id up to and including the given id; failures are logged, not
     * thrown.
     */
    static void clearOldRecords(Long lastAcknowledgedId) {
        try (SQLiteWriteSession sqLiteDatabase = SQLSchedules.get().openWriteSession(Swipe.class.getSimpleName())) {
            sqLiteDatabase.execSQL("DELETE FROM A_Swipes WHERE _id <= ?", lastAcknowledgedId);
            sqLiteDatabase.commit();
        } catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    /**
     * Long.MAX_VALUE is at least every id, so the whole table is cleared.
     */
    public static void deleteSwipes() {
        clearOldRecords(Long.MAX_VALUE);
    }

    /**
     * Returns at most maxRecords rows in id order, limited to ids no greater than
     * lastSavedCollectorId, then fills each swipe's userActions from one query over the id range.
     * Columns are read by position, so this relies on the table's column order matching the
     * indices below.
     */
    public static List<Swipe> loadAll(int maxRecords) {
        List<Swipe> swipes = new ArrayList<>();
        try (SQLiteReadSession database = SQLSchedules.get().openReadSession("Loading the next " + maxRecords + " swipes")) {
            Cursor cursor = database.rawQuery(
                    " SELECT * FROM A_Swipes WHERE _id <= ? "
                            + " ORDER BY _id LIMIT ?",
                    Long.toString(lastSavedCollectorId),
                    Integer.toString(maxRecords));
            cursor.moveToFirst();
            // Track the lowest and highest id read; with ids 5, 6 and 9, actions for swipeIds 5 to
            // 9 are loaded. With no rows the range stays MAX_VALUE..0 and the action query matches
            // nothing.
            long start = Long.MAX_VALUE;
            long end = 0;
            while (!cursor.isAfterLast()) {
                Swipe swipe = new Swipe();
                swipe.id = cursor.getInt(0);
                swipe.viewType = cursor.getInt(1);
                swipe.startTime = cursor.getLong(2);
                swipe.timeZone = cursor.getInt(3);
                swipe.duration = cursor.getLong(4);
                swipe.closeEvent = SQLBinders.getInteger(cursor,5);
                swipe.scheduleId = SQLBinders.getInteger(cursor,6);
                swipe.adId = SQLBinders.getString(cursor,7);
                swipe.locId = SQLBinders.getInteger(cursor,8);
                swipe.locationTime = SQLBinders.getLong(cursor,9);
                swipe.latitude = SQLBinders.getDouble(cursor,10);
                swipe.longitude = SQLBinders.getDouble(cursor,11);
                swipe.bearing = SQLBinders.getDouble(cursor,12);
                swipe.altitude = SQLBinders.getDouble(cursor,13);
                swipe.radius = SQLBinders.getDouble(cursor,14);
                swipe.speed = SQLBinders.getDouble(cursor,15);
                swipe.title = SQLBinders.getString(cursor,16);
                swipe.url = SQLBinders.getString(cursor,17);
                swipe.appVersion = SQLBinders.getInteger(cursor,18);
                swipe.lockScreenMode = SQLBinders.getInteger(cursor,19);
                if (swipe.id < start) {
                    start = swipe.id;
                }
                if (swipe.id > end) {
                    end = swipe.id;
                }
                swipes.add(swipe);
                cursor.moveToNext();
            }
            /**
             * Load all the one shot UserActions associated with the set of swipes we just loaded
             */
            List<UserAction> oneShot = UserAction.loadAll(start,end);
            // Each action goes to the swipe with the same id; actions whose swipeId falls in a gap
            // of the range (7 or 8 above) match no swipe and are dropped.
            for (Swipe swipe : swipes){
                swipe.userActions = new ArrayList<>();
                for (UserAction action : oneShot) {
                    if (swipe.id == action.adEventId) {
                        swipe.userActions.add(action);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and the swipes read so far are still returned.
            SQLiteReadSession.Log.w(e);
        }

        return swipes;
    }

    /**
     * Inserts the swipe row first so its new id can be stamped on every user action before each is
     * saved with offsets measured from cStartTime's nano start time; the commit comes after all
     * actions are written.
     */
    private void saveDb() {
        /* Ad Event  */
        ContentValues adEvent = new ContentValues();
        adEvent.put("history", viewType);
        adEvent.put("startTime", startTime);
        adEvent.put("timeZone", timeZone);
        adEvent.put("duration", duration);
        adEvent.put("closeEvent", closeEvent);
        adEvent.put("scheduleId", scheduleId);
        adEvent.put("adId", adId);
        adEvent.put("locId", locId);
        adEvent.put("locationTime", locationTime);
        adEvent.put("latitude", latitude);
        adEvent.put("longitude", longitude);
        adEvent.put("bearing", bearing);
        adEvent.put("altitude", altitude);
        adEvent.put("radius", radius);
        adEvent.put("speed", speed);
        adEvent.put("title", title);
        adEvent.put("url", url);
        adEvent.put("appVersion",appVersion);
        adEvent.put("lockScreenMode",lockScreenMode);
        try (SQLiteWriteSession database = SQLSchedules.get().openWriteSession(this)) {
            // id must be set before the loop, since each action's adEventId links it to this row.
            id = database.insert("A_Swipes", adEvent);
            if (userActions != null) {
                for (UserAction action : userActions) {
                    action.adEventId = id;
                    action.save(cStartTime.getNanoStartTime());
                }
            }
            database.commit();
        } catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    /**
     * Needs userActions to be non-null, which the ad constructor and loadAll ensure.
     */
    public Swipe addEvent(UserAction action) {
        userActions.add(action);
        return this;
    }

    /**
     * Complete a swipe.
     * Save the swipe to the result queue and kick off the background save task
     *
     * @param closeEvent how it ended
     */
    public void close(Integer closeEvent) {
        // The check and set happen under the lock so concurrent or repeated calls return early and
        // the swipe is queued only once.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        this.duration = cStartTime.getDurationMillis();
        this.closeEvent = closeEvent;
        // A close caused by user interaction also records a UA_CLICK with value 1 before queueing,
        // so it is saved with the swipe; closeEvent must not be null here.
        if (closeEvent.equals(ContentItemViewEndReason.USER_INTERACTED_WITH_CONTENT.getId())) {
            addEvent(new UserAction(UserAction.UA_CLICK, 1));
        }
        // Queued before the job is enqueued so this job, or one already draining, picks it up.
        swipeCache.add(this);

        // Each job drains the whole queue, so one job may save swipes closed by other calls and
        // later jobs find nothing; lastSavedCollectorId advances only after a swipe is written, so
        // loadAll never reads a row whose actions are still pending.
        BackgroundService.enqueueWork(Swipe.class,d -> {
            Swipe swipe;
            while ((swipe = swipeCache.poll()) != null){
                swipe.saveDb();
                lastSavedCollectorId = swipe.id;
            }
        });
    }

    public List<UserAction> getUserActions() {
        return userActions;
    }

    /**
     * Derives the stored start in server milliseconds, the zone offset in minutes and the duration
     * so far from the one time source.
     */
    void setCStartTime(SdkTime applicationTime) {
        cStartTime = applicationTime;
        startTime = cStartTime.getServerTimeMillis();
        timeZone = applicationTime.getTimeZoneMinutes();
        duration = cStartTime.getDurationMillis();
    }

    public void setLockScreenMode(Integer lockScreenMode) {
        this.lockScreenMode = lockScreenMode;
    }

    @Override
    public String toString() {
        StringBuilder events = new StringBuilder();
        if (userActions != null) {
            for (UserAction e : userActions) {
                events.append(e.toString());
            }
        }
        return "Swipe of Ad " + adId + events;

    }

    /**
     * Builds a swipe when an ad is shown, taking ad details and, if a location is given, its fix.
     */
    public Swipe(IAdBase anAd, Location lastLocation) {
        this();
        setCStartTime(Sdk.priv().getCurrentTime());
        userActions = new ArrayList<>();
        if (anAd.isHistory()) {
            viewType = HISTORY_VIEW;
        } else if (anAd.isForward()) {
            viewType = FORWARD_VIEW;
        } else {
            viewType = NORMAL_VIEW;
        }
        scheduleId = anAd.getScheduleId();
        adId = anAd.getAdId();
        locId = anAd.getLocationId();
        url = anAd.getMediaUrl();
        // Missing title or body become empty, so title "Sale" with no body is stored as "Sale##".
        String title = (anAd.getTitle() == null) ? "" : anAd.getTitle();
        String bodyText = (anAd.getBodyText() == null) ? "" : anAd.getBodyText();
        this.title = title + "##" + bodyText;

        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            // Android reports speed in m/s; times 3.6 gives km/h, so 10 m/s becomes 36.0. Readings
            // the fix lacks stay null.
            speed = (lastLocation.hasSpeed()) ? lastLocation.getSpeed() * 3.6 : null;
            radius = (lastLocation.hasAccuracy()) ? (double) lastLocation.getAccuracy() : null;
            altitude = (lastLocation.hasAltitude()) ? lastLocation.getAltitude() : null;
            bearing = (lastLocation.hasBearing()) ? (double) lastLocation.getBearing() : null;
            // Converts the fix's own time to server time using the same time source as startTime.
            locationTime = cStartTime.toServerTimeMillis(lastLocation.getTime());
        }
    }

}
