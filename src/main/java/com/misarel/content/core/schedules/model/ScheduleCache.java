/*
 * Keeps the local schedule database in step with the server through a lazily created singleton.
 * refreshSchedules() posts any pending swipe results with the advertising id, tracking flag and
 * last known location. On a successful reply it acknowledges the swipes, syncs server time and
 * passes the message to updateCache(). updateCache() filters the schedules by app and saves each
 * with the message timestamp. It then deletes older schedules that have no ads, along with ad
 * streams whose schedules are gone. downloadTimestamp starts from the newest stored timestamp and
 * follows each applied message.
 */
package com.misarel.content.core.schedules.model;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.content.core.schedules.adStreams.programmatic.ProgrammaticAdController;
import com.misarel.content.core.schedules.filters.AppFilter;
import com.misarel.content.core.schedules.model.v60.Swipe;
import com.misarel.content.core.schedules.model.v60.SwipeResults;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.Logger;
import com.misarel.sdk.androidlib.rest.RestExchange;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.init.Singleton;

import org.apache.commons.lang3.time.StopWatch;
import org.springframework.http.HttpMethod;

/**
 * Singleton creates and manages schedule cache and interface to Schedule data.
 */
public class ScheduleCache {

    public static final String SCHEDULE_API_VERSION = "12.0";

    /**
     * Built on the first get() call, and the constructor reads the database.
     */
    private static final Singleton<ScheduleCache> singleton = new Singleton<>(ScheduleCache::new);
    public static ScheduleCache get() { return singleton.get(); }
    private final static String LOGTAG = LogTag.create(ScheduleCache.class);

    private final AppFilter appFilter = new AppFilter();

    private Long lastScheduleRefresh = null; // timestamp in nanos of last refresh; null if not yet refreshed
    /**
     * Server timestamp of the last applied message, or 0 when the table was empty at start-up.
     */
    private long downloadTimestamp;

    /**
     * With null, every schedule is removed; otherwise only schedules stamped before keepFrom that
     * have no matching row in A_Ads. Ads are cleared by AdRecord.deleteOldAds before this session
     * opens.
     */
    private static void deleteOldSchedules(Long keepFrom) {
        AdRecord.deleteOldAds(keepFrom);
        try(SQLiteWriteSession ws = SQLSchedules.get().openWriteSession(ScheduleCache.class.getSimpleName() + ".deleteOldSchedules()")) {
            if (keepFrom == null) {
                ws.execSQL("DELETE FROM A_Schedules");
            } else {
                // delete old schedules if there is no premapped ad to send with them
                ws.execSQL("DELETE FROM A_Schedules WHERE _id IN (SELECT S._id FROM A_Schedules S LEFT JOIN A_Ads I ON S.scheduleId = I.scheduleId WHERE I._id IS NULL AND S.timestamp < ?)",
                        keepFrom);
            }

            // Remove all empty adStreams not associated to an existing schedule
            String streamsToRetain = SQLSchedules.get().getStringValue("SELECT group_concat(scheduleId) FROM A_Schedules WHERE typeId = " + Schedule.AD_STREAM);
            // The id list is read after the delete as comma-separated text, and every other ad
            // stream is removed; SQLite's group_concat yields NULL when no ad-stream schedules
            // remain.
            ProgrammaticAdController.get().deleteOldAdStreams(streamsToRetain);

            ws.commit();
        } catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }

    public static void deleteSchedules() {
        deleteOldSchedules(null);
    }


    private ScheduleCache() {
        // get last timestamp from database
        Long lastTimestamp = SQLSchedules.get().getLongValue("SELECT MAX(timestamp) FROM A_Schedules");
        // A null maximum means an empty table, so the field keeps 0.
        if (lastTimestamp != null) this.downloadTimestamp = lastTimestamp;

        AdRecord.expireAds(2);
        AdRecord.expireAds(2);
    }

    public long getDownloadTimestamp() { return downloadTimestamp; }

    /**
     * Schedules that throw while saving are logged and skipped. Each saved schedule carries the
     * message timestamp, so the cleanup afterwards keeps it and removes only earlier rows that
     * have no ads.
     */
    private void updateCache(ScheduleMessage scheduleMessage) {

        // Runs before saving, on the received list itself.
        appFilter.filter(scheduleMessage.schedules);

        StopWatch dbWriteCounter = new StopWatch("Writing Schedules to Database");
        dbWriteCounter.start();
        if (scheduleMessage.schedules != null) {
            for (Schedule s : scheduleMessage.schedules) {
                try {
                    s.save(scheduleMessage.timestamp);
                } catch (Exception e) {
                    Log.i(LOGTAG, e.getMessage());
                }
            }
        }

        deleteOldSchedules(scheduleMessage.timestamp);
        dbWriteCounter.stop();
        Logger.DIRECT.i(getClass().getSimpleName(), dbWriteCounter.toString());
    }

    private static AdvertisingIdClient.Info adInfo;
    /**
     * adInfo is static and replaced on every refresh that passes the rate limit.
     */
    public static synchronized String getAdvertisingId() { return adInfo == null ? null : adInfo.getId(); }
    public Boolean isLimitAdTrackingEnabled() { return adInfo == null ? null : adInfo.isLimitAdTrackingEnabled(); }

    private static AdvertisingIdClient.Info getAdvertisingInfo() {

        try {
            // Any failure yields null, which sends advertisingId and limitTracking as null.
            return AdvertisingIdClient.getAdvertisingIdInfo(LockScreenAppEnv.getApplication());
        } catch (Exception e) {
            // advertising info unavailable
            return null;
        }
    }

    public void refreshSchedules() {

        // rate-limit at once per minute to prevent sync storms if many events trigger in quick succession
        if (this.lastScheduleRefresh != null && this.lastScheduleRefresh > (System.nanoTime() - 60000000000L)) {
            return;
        }

        adInfo = getAdvertisingInfo();

        android.location.Location lastKnownLocation = LocationService.getCurrentLocation();
        SwipeResults payload = new SwipeResults(Swipe.loadAll(50));
        // An empty swipe set is sent as no request body at all.
        if (payload.isEmpty()) payload = null;

        RestExchange<?, ScheduleMessage> request =
                new RestExchange<>(ScheduleMessage.class, SCHEDULE_API_VERSION)
                        .addPath("/schedules")
                        .addParameter("advertisingId", getAdvertisingId())
                        .addParameter("limitTracking", isLimitAdTrackingEnabled())
                        .setRequestBody(payload)
                        .setUserAuthentication()
                        .setHttpMethod(HttpMethod.POST);

        // lat and lon are sent only when a location is known.
        if (lastKnownLocation != null) {
            request
                    .addParameter("lat", lastKnownLocation.getLatitude())
                    .addParameter("lon", lastKnownLocation.getLongitude());
        }

        request.execute();
        if (request.isSuccessful()) {
            ScheduleMessage scheduleMessage = request.getResponseBody();

            // only acknowledge swipes when the server returned an acknowledgement
            SwipeResults ack = scheduleMessage.acknowledgedSwipes;
            // Receipt is acknowledged only for a payload that this call actually sent.
            if (ack != null && payload != null) {
                payload.acknowledgeReceipt(ack);
            }

            // A reply without a timestamp still counts as a refresh but changes neither the cache
            // nor downloadTimestamp.
            if (scheduleMessage.timestamp != null) {
                // update the server time offset from the message timestamp
                Sdk.priv().setServerTimeMillis(scheduleMessage.timestamp);
                updateCache(scheduleMessage);
                downloadTimestamp = scheduleMessage.timestamp;
            }
            // Set only on success, so after a failed download the next call is not held back by
            // the limit of 60,000,000,000 ns of System.nanoTime.
            lastScheduleRefresh = System.nanoTime();
        } else {
            Log.w("Download failed: ", request.getState().toString());
        }
    }
}
