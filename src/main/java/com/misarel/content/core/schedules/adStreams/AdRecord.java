/*
 * Models a lock-screen ad row and holds the static queries that select, cache, expire and delete
 * ads in the schedules SQLite database. The query methods build ads from cursor rows through
 * createAdInstance, which picks a registered AdProvider by the adId prefix and then lets the new
 * instance map its own columns. An instance moves through open, optional lock, close and dispose.
 * Opening creates a Swipe that collects interactions and, for ads that are neither history nor
 * forward, queues a background update that records the showing; closing marks the ad as history.
 * Disposal can be held back by a static policy, and held instances wait in a shared static list
 * until the policy loses its last advocate. Providers must be registered before any query builds
 * instances, because rows with an unknown tag yield null and are skipped.
 */
package com.misarel.content.core.schedules.adStreams;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misarel.content.core.appUtil.AutoPersistentExecutionTimeLogger;
import com.misarel.content.core.schedules.filters.ScheduleFilter;
import com.misarel.content.core.schedules.model.SQLSchedules;
import com.misarel.content.core.schedules.model.v60.ImageFile;
import com.misarel.content.core.schedules.model.v60.InterAction;
import com.misarel.content.core.schedules.model.v60.Swipe;
import com.misarel.content.core.schedules.model.v60.UserAction;
import com.misarel.lockscreen.api.ContentType;
import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.android.sqlite.SQLBinders;
import com.misarel.mx.android.sqlite.SQLiteReadSession;
import com.misarel.mx.android.sqlite.SQLiteSafeHelper;
import com.misarel.mx.android.sqlite.SQLiteWriteSession;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.LogTag;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.apm.Tag;
import com.misarel.mx.java.data.Loggable;
import com.misarel.mx.java.data.RestObject;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.evaluationUtil.IPolicyHandler;
import com.misarel.mx.java.evaluationUtil.PolicyHandler;
import com.misarel.mx.java.eventUtil.ActionEvent1;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.DuplicateKeyException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.interfaces.IActionEvent1;
import com.misarel.sdk.androidlib.services.BackgroundService;
import com.misarel.sdk.androidlib.services.LocationService;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.api.SdkTime;
import com.misarel.sdk.api.events.SdkDebugEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 This class represents the most basic version of a lock-screen ad as well as the storage and retrieval of ad instances in the SDK.

 Operations:
 ==========
 - Retrieve:    1) getNextAd(), 2) getNextAds(...), getForwardAds(...), getHistoryAds(...)
 - Creation:    save(...)
 - Disposal:    dispose(...)
 - Cache Query: getUnCachedAds(...)
 - Ad ViewModel Layer - getters
 - Open/Close & lock/unlock
 */
public class AdRecord implements RestObject
{
    /**
     * Close type that performDisposal passes when it closes an ad as part of disposal.
     */
    public static final int CLOSE_UNSPECIFIED = 0;
    private static final String LOGTAG = LogTag.create(AdRecord.class);
    /**
     * Per-instance logger whose tag carries the class display name and an instance number, so log
     * lines of different ad instances can be told apart.
     */
    protected final Logger _Log = Logger.newDefaultInstance(SdkLogChannel.LOCK_SCREEN_CONTENT, LogPolicy.ALLOW_ALL)
                                                       .setTag(ClassOps.composeDisplayNameWithInstanceNumberFor(getClass()));

    /**
     * Event code logged to SdkDebugEvents.AD_INFO each time open() succeeds.
     */
    public static final Integer AD_OPEN = 1;
    public static final Integer AD_TESTER_FEEDBACK = 2;

    private static final long USERCACHE_GRACE_TIME = 1000 * 60 * 60; // One hour (expressed in milliseconds).
    /**
     * 48 hours (172,800,000 ms): how far back a locked ad's lastShowTime may lie for the ad to
     * appear in getHistoryAds.
     */
    private static final long MAX_LOCKED_USERCACHE_TIME = 1000 * 60 * 60 * 48; // Two days
    /**
     * Six hours (21,600,000 ms): the history window for unlocked ads in getHistoryAds.
     */
    private static final long MAX_USERCACHE_TIME = 1000 * 60 * 60 * 6;
    /**
     * Raised from open() after the instance is flagged open, so subscribers see isOpen() return
     * true.
     */
    private static final ActionEvent1<AdRecord> onInstanceOpened = new ActionEvent1<>();
    public static final IActionEvent1<AdRecord> InstanceOpened = onInstanceOpened
            .setStaticNamespace(AdRecord.class)
            .setDisplayName("InstanceOpened");
    /**
     * Raised from close() after onViewClosed() and before history is set, so subscribers still see
     * isHistory() as it was while the ad was open.
     */
    private static final ActionEvent1<AdRecord> onInstanceClosed = new ActionEvent1<>();
    public static final IActionEvent1<AdRecord> InstanceClosed = onInstanceClosed
            .setStaticNamespace(AdRecord.class)
            .setDisplayName("InstanceClosed");

    /**
     * Instances whose onDisposal() is deferred. performDisposal fills it while
     * DeferInstanceDisposal has advocates, and the static callback below drains it.
     */
    private static final ArrayList<AdRecord> instancesPendingDisposal = new ArrayList<>();
    /**
     * Policy that postpones onDisposal() of disposed instances for as long as any advocate holds
     * it.
     */
    public static final IPolicyHandler DeferInstanceDisposal = PolicyHandler.newInstance(AdRecord.class, "DeferInstanceDisposal");
    static {

        // Flushes deferred disposals when the advocate state changes to false. A change to true
        // does nothing, so instances stay queued until the last advocate leaves.
        DeferInstanceDisposal.getHasAdvocatesProperty().getOnChangedEvent().addCallback(new Action1<Boolean>() {
            @Override
            public void invoke(Boolean aBoolean)
            {
                if(aBoolean)
                    return;

                // Each queued instance is already closed and flagged disposed, so only the
                // onDisposal() hook is left to run. The list is cleared afterwards, so each
                // instance gets the hook once.
                for(AdRecord instance : instancesPendingDisposal)
                    instance.onDisposal();
                instancesPendingDisposal.clear();
            }

        });
    }

    /**
     * Factory registered per stream tag. Given a full adId it returns a fresh instance, or null,
     * which callers treat as a row to skip.
     */
    public interface AdProvider
    {
        AdRecord getForId(String adId);
    }


    /**
     * Maps a stream tag to its provider. registerAdProvider fills it and createAdInstance reads
     * it.
     */
    private static final HashMap<String, AdProvider> streamTagVsAdProviderMap = new HashMap<>();
    /**
     * Set only by getNextAds. When true, open() does not queue the showing update.
     */
    private boolean forward;
    /**
     * Location and time captured when getNextAds built this ad. They are handed to the Swipe and
     * to BackgroundAdUpdate; history ads leave them null.
     */
    private Location location;
    private SdkTime currentTime;
    private String disposalReason;
    /**
     * Set once by performDisposal. It stops disposal from running twice and is checked by
     * assertNotDisposed.
     */
    private boolean isDisposed;
    private boolean open = false;
    protected boolean locked;
    /**
     * True when the matched slot wraps past midnight and the current time is before its end, so
     * the showing counts against the previous day. It stays null for rows without a
     * MIDNIGHTCROSSER column, such as history rows.
     */
    protected Boolean midNightCrosser;
    protected Integer scheduleTypeId;
    protected Integer scheduleId;
    private Integer locationId;
    /**
     * Created anew by every open() and null before the first one. close() and lock() check the
     * open flag before touching it.
     */
    protected Swipe swipe;
    /**
     * Row _id in A_Ads. It stays null until rowMapper, save or updateActions assigns it.
     */
    protected Long recordId;


    private Integer contentTypeId;
    /**
     * Set for rows from getHistoryAds and after every close(). A history ad does not queue the
     * showing update when opened.
     */
    private boolean history;
    /**
     * Decoded from the JSON key by setKey and written to the row by save().
     */
    private Integer daySlot;
    private Integer timeSlot;
    private Integer sequence;

    @JsonProperty
    @Loggable
    protected String adId;

    @JsonProperty
    protected Long timestamp;

    /**
     * Holds one interaction per type id; a later action with the same type id replaces the earlier
     * one.
     */
    private final HashMap<Integer, InterAction<?>> interActions = new HashMap<>();

    /**
     * Runs at most once per instance, and the order matters. The ad is closed while still flagged
     * live, then flagged disposed, then the pending hook runs, and only then is onDisposal run now
     * or queued for the deferral policy.
     */
    private void performDisposal(final String reason) {
        if(isDisposed)
            return;

        // A null reason is recorded as "N/A", but onDisposalPending below still receives the
        // original null.
        disposalReason = reason != null ? reason : "N/A";

        String message = "Disposing instance with ID: " + recordId + " (reason: " + disposalReason + ")";
        _Log.v(message);

        close(CLOSE_UNSPECIFIED);
        isDisposed = true;

        onDisposalPending(reason);

        // While any advocate holds the policy, the instance waits in the static list and its
        // onDisposal runs later from the static callback.
        if(DeferInstanceDisposal.getHasAdvocatesProperty().get()) {
            instancesPendingDisposal.add(this);
            return;
        }

        this.onDisposal();
    }

    /**
     * Builds an instance for the cursor's current row. It returns null when no provider is
     * registered for the tag or when the provider yields nothing.
     */
    @Nullable
    private static AdRecord createAdInstance(Cursor rs)
    {
        int index = rs.getColumnIndex("adId");
        String adId = rs.getString(index);
        Logger.DIRECT.d(AdRecord.class, "createAdInstance(...) --> Full ad-ID: " + adId);

        // The prefix before the first "." picks the provider. If the ID has no separator, or split
        // returns null, the ad is looked up under the "MISAREL" tag.
        String[] stringParts = StringUtils.split(adId, ".");
        // For "ABC.42" the tag is "ABC" and for "42" it is "MISAREL". StringUtils.split drops
        // empty tokens, so ".42" gives a single part and also falls back to "MISAREL".
        String streamTag = stringParts != null && stringParts.length > 1 ? stringParts[0] : "MISAREL";

        Logger.DIRECT.v(AdRecord.class, StringOps.formatCSharpStyle("Obtaining ad-instance from provider for ad-stream tag '{0}' with 'adId' = '{1}'...", streamTag, adId));

        AdProvider adProvider = streamTagVsAdProviderMap.get(streamTag);
        if(adProvider != null)
        {
            // The provider only creates the instance. Its fields are then filled from the same row
            // by rowMapper, which subclasses may extend.
            AdRecord record = adProvider.getForId(adId);
            if(record != null)
                record.rowMapper(rs); // TODO: WARNING! -- make this deferred or lazy...
            else
                Logger.DIRECT.e(AdRecord.class, StringOps.formatCSharpStyle("Provider for 'adClass' = '{0} and 'adId' = '{1}' did not yield a new ad-instance.", streamTag, adId));

            return record;
        }

        Logger.DIRECT.e(AdRecord.class, "Could not acquire provider for 'adClass' = '" + streamTag + "'.");
        return null;
    }


    /**
     * ads is a comma-separated list of A_Ads _id values, as produced by group_concat in
     * deleteOldAds, and is inlined into the IN clause as is. A null or empty list means nothing to
     * delete.
     */
    static void deleteAds(String ads)
    {
        if(ads == null || ads.isEmpty())
            return;

        try(SQLiteWriteSession session = SQLSchedules.get().openWriteSession("AdRecord.deleteAds()")) {
            session.execSQL("DELETE FROM A_Ads WHERE _id IN (" + ads + ")");
            session.commit();
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }

        // Runs after the session has closed, and after any error from the delete has been logged,
        // removing the image for each id in the list.
        final String[] adsArray = ads.split(",");
        for(final String adId : adsArray)
            ImageFile.deleteImage(adId);
    }


    /**
     * Collects and deletes ads whose scheduleTimestamp is below the given one, across all
     * schedules. Passing null deletes every ad, as the two-argument form shows.
     */
    public static String deleteOldAds(Long referenceTimestamp) {
        return deleteOldAds(null, referenceTimestamp);
    }


    /**
     * Logs one row per schedule with its ad count and how many of those ads have cached = 1. The
     * LEFT JOIN keeps schedules without ads, which show 0 images.
     */
    public static void dumpScheduleStatus() {
        try(SQLiteReadSession session = SQLSchedules.get().openReadSession()) {

            final String query =
                "SELECT S.scheduleId, S.typeId, COUNT(A._id) AS images, SUM(A.cached = 1) AS cached, S.priorityId, S.waitingTime, S.lastShowTime" +
                " FROM A_Schedules AS S LEFT JOIN A_Ads AS A ON S.scheduleId = A.scheduleId GROUP BY S._id ORDER BY S.scheduleId";

            Cursor rs = session.rawQuery(query);
            SQLiteSafeHelper.dumpData(rs, "Schedule Status");
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }


    /**
     * Debug aid that runs the same selection as getNextAds with the non-forward ordering, capped
     * at 100 rows, and logs the rows instead of building instances.
     */
    public static void dumpScheduledAds(boolean forward)
    {
        Log.i(LOGTAG, "Dumping Scheduled Ads ===========");
        SdkTime currentTime = Sdk.priv().getCurrentTime();
        Location location = LocationService.getCurrentLocation();

        final int MAX_RECORDS = 100;
        ScheduleFilter filter =
            new ScheduleFilter(null, currentTime, location, true, false, forward).setMaxRecordCount(MAX_RECORDS);

        try (SQLiteReadSession session = SQLSchedules.get().openReadSession())
        {
            // Same text as the non-forward query in getNextAds. COSDISTANCE is the cosine of the
            // angle between the device and the location, expanded by the angle-difference rule,
            // and COSRADIUS is cos(margin + radius) by the angle-sum rule. A located schedule
            // passes only when _FACTOR > 0 and COSDISTANCE >= 1 - (1 - COSRADIUS)·_FACTOR², so a
            // larger factor widens the accepted area. A larger COSDISTANCE means a nearer point,
            // which is why the ordering sorts it DESC.
            Cursor cursor = session.rawQuery(" SELECT I._id AS _id,S.scheduleId AS scheduleId,S.mode AS mode,I.adId AS adId,I.title,I.subTitle,I.bodyText,I.locked AS locked,S.locId AS locId,S.typeId AS typeId,S.contentTypeId AS contentTypeId,MIDNIGHTCROSSER FROM ( SELECT SCHEDULE.*, SCHEDULE.lastShowTime + SCHEDULE.waitingTime AS nextShowTime,L.locId, (groupPattern >> (4*(MIDNIGHTCROSSER+daysPerCycle-CYCLE))) & 15 AS GROUPCODE, (groupPattern >> (4*(daysPerCycle-FUTURECYCLE))) & 15 AS FUTUREGROUPCODE, (L._id IS NOT NULL) AS HASLOCATION, (_SINLAT*sinlat + _COSLAT*coslat*(_COSLON*coslon+_SINLON*sinlon)) AS COSDISTANCE, (_COSMARGIN*cosrad - _SINMARGIN*sinrad) AS COSRADIUS  FROM ( SELECT SC.*, TS.timeSlot, TS.startTime, TS.endTime, ARGS.*, (CURRENTDAY-referenceDay)%daysPerCycle+1 AS CYCLE, (FUTUREDAY-referenceDay)%daysPerCycle+1 AS FUTURECYCLE, ((endTime <= startTime) AND (CURRENTTIME < endTime)) AS MIDNIGHTCROSSER FROM A_Schedules AS SC INNER JOIN A_TimeSlots AS TS ON SC.scheduleId = TS.scheduleId,( SELECT *, _LOCALTIME%(24*3600000) AS CURRENTTIME, _LOCALTIME/(24*3600000) AS CURRENTDAY, (_LOCALTIME+_WINDOW)/(24*3600000) AS FUTUREDAY FROM ( SELECT CAST(? AS INTEGER) AS _UNIXTIME, CAST(? AS INTEGER) AS _LOCALTIME, CAST(? AS INTEGER) AS _WINDOW, CAST(? AS REAL) AS _SINLAT, CAST(? AS REAL) AS _COSLAT, CAST(? AS REAL) AS _SINLON, CAST(? AS REAL) AS _COSLON, CAST(? AS REAL) AS _SINMARGIN, CAST(? AS REAL) AS _COSMARGIN, CAST(? AS INTEGER) AS _FACTOR, CAST(? AS INTEGER) AS _CACHED, CAST(? AS INTEGER) AS _TYPEID, CAST(? AS INTEGER) AS _MODE, CAST(? AS INTEGER) AS _SCHEDULETIMESTAMP) AS _A ) AS ARGS) AS SCHEDULE LEFT JOIN A_Locations AS L ON SCHEDULE.scheduleId = L.scheduleId  WHERE (timestamp >= _SCHEDULETIMESTAMP) AND (typeId = _TYPEID OR _TYPEID = 0) AND (typeId <> 2 OR (_MODE&6) > 0) AND (((_MODE&32)=0) OR ((mode&32)>0)) AND ((((CURRENTTIME + _WINDOW - startTime) >= 0) AND ((CURRENTTIME - endTime) < 0)) OR ((endTime <= startTime) AND ((CURRENTTIME < endTime) OR ((CURRENTTIME + _WINDOW) - startTime) >= 0))) AND ((startDate IS NULL) OR ((startDate - (_LOCALTIME + _WINDOW)) <= 0)) AND ((endDate IS NULL) OR ((endDate + 24*3600*1000) - _LOCALTIME > 0)) AND excluded = 0 AND (((nextShowTime - (_LOCALTIME+_WINDOW)) <= 0) OR (_MODE&32)>0) AND ((NOT HASLOCATION) OR (_FACTOR > 0 AND (COSDISTANCE - (1-(1-COSRADIUS)*_FACTOR*_FACTOR))>=0)) ) AS S LEFT JOIN A_Ads I ON (I.scheduleId = S.scheduleId) AND ((S.GROUPCODE = I.daySlot) OR ((_WINDOW>0) AND (S.FUTUREGROUPCODE = I.daySlot))) AND (S.timeSlot = I.timeSlot) WHERE (_WINDOW>0 AND _TYPEID=2 AND I._id IS NULL) OR (I.scheduleTimestamp = S.timestamp AND I.disabled = 0 AND I.expired = 0 AND ((_MODE&32)>0 OR (((S.maxCycles = 0) OR (I.showCount < S.maxCycles)) AND ((S.maxCyclesPerSlot = 0) OR (I.dayShowCount < S.maxCyclesPerSlot) OR (I.lastDay <> CURRENTDAY-MIDNIGHTCROSSER)) AND ((I.timestamp IS NULL OR S.timeToLive IS NULL) OR (I.timestamp + S.timeToLive - _UNIXTIME) >= 0))) AND ((_CACHED = 0) = (I.cached <= 0))) ORDER BY (S.priorityId - S.HASLOCATION),S.COSDISTANCE DESC,S.nextShowTime,I.lastDay,I.dayShowCount,I.showCount,I.timestamp DESC,I.lastShowTime LIMIT ?;", filter.getParameters());
            SQLiteSafeHelper.dumpData(cursor, "Scheduled Ads");
        }
        catch(Exception e)
        {
            SQLiteWriteSession.Log.w(e);
        }

        Log.i(LOGTAG, "End of Dump==================");
    }


    /**
     * Flags every ad of a schedule with the given typeId as expired. The selection queries skip
     * expired ads until save() writes expired = 0 again.
     */
    public static void expireAds(int typeId) {
        try(SQLiteWriteSession session = SQLSchedules.get().openWriteSession("AdRecord.expireAds()")) {
            final String query =
                "UPDATE A_Ads SET expired = 1" +
                " WHERE _id IN (" +
                    " SELECT I._id FROM A_Schedules S INNER JOIN A_Ads I ON S.scheduleId = I.scheduleId" +
                    " WHERE S.typeId = ?)";

            session.execSQL(query, typeId);
            session.commit();
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }


    /**
     * Forward preview that returns up to futureCount ads using the forward ordering. That ordering
     * sorts lastShowTime ascending, where SQLite puts never-shown (null) ads first.
     */
    public static List<IAdBase> getForwardAds(int futureCount)
    {
        return getNextAds(futureCount, futureCount, true);
    }

    /**
     Obtains a list of viewed ads up to 'max' records long. This is done for history-view purposes.

     All ads with a lastShowTime of NULL or 0 will be excluded.

     Ads shown out of a schedule linked to the lock-screen are first retrieved with a following time window reject condition (expirationTime).
     User locked ads are fetched on a second pass and added to the first retrieved item results.
     */
    public static List<IAdBase> getHistoryAds(Long currentRecordId, int max)
    {
        List<IAdBase>adList = new ArrayList<>();

        final long now = Sdk.priv().getCurrentTime().getServerTimeMillis();
        // A null current record becomes 0, the same value getStringRecordId gives for a null id.
        currentRecordId = currentRecordId == null ? 0 : currentRecordId;

        try(SQLiteReadSession session = SQLSchedules.get().openReadSession(AdRecord.class.getSimpleName() + ".getHistoryAds()"))
        {
            // Counts locked ads shown in the last 48 hours. This count sizes the locked half of
            // the UNION below.
            int userLocked = SQLSchedules.get().getIntValue("A_Ads", "count(*)", "locked = 1 AND lastShowTime >= ?", Long.toString(now - MAX_LOCKED_USERCACHE_TIME));

            // Number of locked ads to include, capped at 'max'; the rest is filled with un-locked ads
            int maxDbRecords = Integer.min(userLocked, max);

            List<String> adIds = new ArrayList<>();

            // Both halves require an A_Actions row for the schedule with typeId 4 and the lowest
            // bit of targetId set. UNION drops duplicate rows, and the outer ORDER BY and LIMIT
            // merge the halves newest first.
            String query =
                    "SELECT * FROM ("+
                        "SELECT"+
                            " I._id, I.scheduleId, I.adId, I.title, I.subTitle, I.bodyText, I.lastShowTime, I.locked," +
                            " I.matchingLocId AS locId, S.contentTypeId "+
                            "FROM A_Ads I"+
                            " INNER JOIN A_Actions A ON A.typeId = 4 AND (A.targetId & 1) <> 0 AND I.scheduleId = A.scheduleId"+
                            " INNER JOIN A_Schedules S ON S.scheduleId = I.scheduleId"+
                            " WHERE I.lastShowTime IS NOT NULL"+
                            " AND I._id <> ?"+ // Exclude the last opened ad
                            " AND I.locked = 0 " +
                            " AND I.lastShowTime >= ?" +
                        " ORDER BY I.lastShowTime DESC LIMIT ?)"+
                    " UNLOCKED"+
                    " UNION" +
                    " SELECT * FROM ("+
                        "SELECT"+
                            " I._id, I.scheduleId, I.adId, I.title, I.subTitle, I.bodyText, I.lastShowTime, I.locked," +
                            " I.matchingLocId AS locId, S.contentTypeId "+
                            "FROM A_Ads I"+
                            " INNER JOIN A_Actions A ON A.typeId = 4 AND (A.targetId & 1) <> 0 AND I.scheduleId = A.scheduleId"+
                            " INNER JOIN A_Schedules S ON S.scheduleId = I.scheduleId"+
                            " WHERE I.lastShowTime IS NOT NULL"+
                            // Exclude the last-opened Ad
                            " AND I._id <> ?"+
                            " AND I.locked <> 0 " +
                            " AND I.lastShowTime >= ? " +
                        " ORDER BY I.lastShowTime DESC LIMIT ?)" +
                    " LOCKED"+
                    " ORDER BY lastShowTime DESC LIMIT ?" ;

            // Bind order follows the placeholders: the unlocked half (excluded id, 6-hour cutoff,
            // max minus locked count), then the locked half (excluded id, 48-hour cutoff, locked
            // count), then the overall limit. Example: max 10 with 3 recent locked ads gives
            // limits 7 and 3; with 15 locked ads the locked limit is 10 and the unlocked limit is
            // 0.
            Cursor rs = session.rawQuery(query,
                    Long.toString(currentRecordId),
                    Long.toString(now - MAX_USERCACHE_TIME),
                    Integer.toString(max - maxDbRecords),
                    Long.toString(currentRecordId),
                    Long.toString(now - MAX_LOCKED_USERCACHE_TIME),
                    Integer.toString(maxDbRecords),
                    Integer.toString(max));

            // Rows whose provider is missing are skipped, so fewer than max ads can come back.
            for(rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {

                AdRecord ad = createAdInstance(rs);
                if(ad == null)
                    continue;

                // Marked as history so that opening it does not count a new showing. Location,
                // time and forward stay unset for these ads.
                ad.history = true;
                // The cast requires every provider to return an Ad. If it fails, the catch below
                // ends the loop and the ads gathered so far are returned without their
                // interactions loaded.
                adList.add((Ad) ad);
                adIds.add(ad.getStringRecordId());
            }

            // Retrieve InterActions from database
            List<InterAction<?>> interActions = InterAction.load(adIds);

            // Update InterAction retrieved from DB
            for(IAdBase ad : adList)
                ((AdRecord)ad).setInterActions(interActions);
        }
        catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }

        return adList;
    }

    /**
     * Returns the first ad that can be built from up to 10 selected rows, or null when no row
     * qualifies or none can be built. The extra rows give room for rows whose provider is missing.
     */
    @Nullable
    public static IAdBase getNextAd()
    {
        List<IAdBase> items = getNextAds(10, 1, false);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * maxDbRecords is the filter's record count and bounds the rows SQL returns; maxResultRecords
     * bounds the instances returned. Rows that fail to instantiate do not count toward the result.
     */
    private static List<IAdBase> getNextAds(int maxDbRecords, int maxResultRecords, boolean forward)
    {
        List<IAdBase> result = new ArrayList<>();

        if(maxDbRecords < 1)
            throw new ArgumentOutOfBoundsException("maxRecordCount < 1");

        if(maxResultRecords < 1)
            throw new ArgumentOutOfBoundsException("maxResultCount < 1");

        SdkTime currentTime = Sdk.priv().getCurrentTime();
        Location location = LocationService.getCurrentLocation();

        // The query binds fourteen CAST placeholders and a trailing LIMIT placeholder, all taken
        // in order from filter.getParameters(), so the query text and the filter must agree on
        // that order.
        ScheduleFilter filter = new ScheduleFilter(null, currentTime, location, true, false, forward).setMaxRecordCount(maxDbRecords);

        try(SQLiteReadSession session = SQLSchedules.get().openReadSession(AdRecord.class.getSimpleName() + ".getNewAds(forward=" + forward + ")"))
        {
            // Both orderings rank by priority, then nearest location first. Forward then prefers
            // the least recently shown and newest ads; the regular ordering prefers schedules due
            // soonest and ads with fewer showings on their last day and overall. priorityId minus
            // HASLOCATION moves a located schedule one step ahead: priority 3 with a location
            // sorts with unlocated priority 2.
            final String orderClause = forward ? " ORDER BY (S.priorityId - S.HASLOCATION),S.COSDISTANCE DESC,I.lastShowTime,I.timestamp  DESC" : " ORDER BY (S.priorityId - S.HASLOCATION),S.COSDISTANCE DESC,S.nextShowTime,I.lastDay,I.dayShowCount,I.showCount,I.timestamp DESC,I.lastShowTime";
            // The bound values yield CURRENTTIME (local ms within the day), CURRENTDAY (local days
            // since the epoch) and FUTUREDAY (the day at now plus _WINDOW). CYCLE is the 1-based
            // day in the cycle, and GROUPCODE reads a 4-bit digit of groupPattern for it. Example:
            // daysPerCycle 7 and CYCLE 1 shift by 24 bits, reading the highest of seven digits; a
            // slot crossing midnight shifts 4 bits more, reading the previous day's digit. Ads
            // join on daySlot = GROUPCODE, or FUTUREGROUPCODE when _WINDOW > 0, and on the same
            // timeSlot.
            final String query = " SELECT I._id AS _id,S.scheduleId AS scheduleId,S.mode AS mode,I.adId AS adId,I.title,I.subTitle,I.bodyText,I.locked AS locked,S.locId AS locId,S.typeId AS typeId,S.contentTypeId AS contentTypeId,MIDNIGHTCROSSER FROM ( SELECT SCHEDULE.*, SCHEDULE.lastShowTime + SCHEDULE.waitingTime AS nextShowTime,L.locId, (groupPattern >> (4*(MIDNIGHTCROSSER+daysPerCycle-CYCLE))) & 15 AS GROUPCODE, (groupPattern >> (4*(daysPerCycle-FUTURECYCLE))) & 15 AS FUTUREGROUPCODE, (L._id IS NOT NULL) AS HASLOCATION, (_SINLAT*sinlat + _COSLAT*coslat*(_COSLON*coslon+_SINLON*sinlon)) AS COSDISTANCE, (_COSMARGIN*cosrad - _SINMARGIN*sinrad) AS COSRADIUS  FROM ( SELECT SC.*, TS.timeSlot, TS.startTime, TS.endTime, ARGS.*, (CURRENTDAY-referenceDay)%daysPerCycle+1 AS CYCLE, (FUTUREDAY-referenceDay)%daysPerCycle+1 AS FUTURECYCLE, ((endTime <= startTime) AND (CURRENTTIME < endTime)) AS MIDNIGHTCROSSER FROM A_Schedules AS SC INNER JOIN A_TimeSlots AS TS ON SC.scheduleId = TS.scheduleId,( SELECT *, _LOCALTIME%(24*3600000) AS CURRENTTIME, _LOCALTIME/(24*3600000) AS CURRENTDAY, (_LOCALTIME+_WINDOW)/(24*3600000) AS FUTUREDAY FROM ( SELECT CAST(? AS INTEGER) AS _UNIXTIME, CAST(? AS INTEGER) AS _LOCALTIME, CAST(? AS INTEGER) AS _WINDOW, CAST(? AS REAL) AS _SINLAT, CAST(? AS REAL) AS _COSLAT, CAST(? AS REAL) AS _SINLON, CAST(? AS REAL) AS _COSLON, CAST(? AS REAL) AS _SINMARGIN, CAST(? AS REAL) AS _COSMARGIN, CAST(? AS INTEGER) AS _FACTOR, CAST(? AS INTEGER) AS _CACHED, CAST(? AS INTEGER) AS _TYPEID, CAST(? AS INTEGER) AS _MODE, CAST(? AS INTEGER) AS _SCHEDULETIMESTAMP) AS _A ) AS ARGS) AS SCHEDULE LEFT JOIN A_Locations AS L ON SCHEDULE.scheduleId = L.scheduleId  WHERE (timestamp >= _SCHEDULETIMESTAMP) AND (typeId = _TYPEID OR _TYPEID = 0) AND (typeId <> 2 OR (_MODE&6) > 0) AND (((_MODE&32)=0) OR ((mode&32)>0)) AND ((((CURRENTTIME + _WINDOW - startTime) >= 0) AND ((CURRENTTIME - endTime) < 0)) OR ((endTime <= startTime) AND ((CURRENTTIME < endTime) OR ((CURRENTTIME + _WINDOW) - startTime) >= 0))) AND ((startDate IS NULL) OR ((startDate - (_LOCALTIME + _WINDOW)) <= 0)) AND ((endDate IS NULL) OR ((endDate + 24*3600*1000) - _LOCALTIME > 0)) AND excluded = 0 AND (((nextShowTime - (_LOCALTIME+_WINDOW)) <= 0) OR (_MODE&32)>0) AND ((NOT HASLOCATION) OR (_FACTOR > 0 AND (COSDISTANCE - (1-(1-COSRADIUS)*_FACTOR*_FACTOR))>=0)) ) AS S LEFT JOIN A_Ads I ON (I.scheduleId = S.scheduleId) AND ((S.GROUPCODE = I.daySlot) OR ((_WINDOW>0) AND (S.FUTUREGROUPCODE = I.daySlot))) AND (S.timeSlot = I.timeSlot) WHERE (_WINDOW>0 AND _TYPEID=2 AND I._id IS NULL) OR (I.scheduleTimestamp = S.timestamp AND I.disabled = 0 AND I.expired = 0 AND ((_MODE&32)>0 OR (((S.maxCycles = 0) OR (I.showCount < S.maxCycles)) AND ((S.maxCyclesPerSlot = 0) OR (I.dayShowCount < S.maxCyclesPerSlot) OR (I.lastDay <> CURRENTDAY-MIDNIGHTCROSSER)) AND ((I.timestamp IS NULL OR S.timeToLive IS NULL) OR (I.timestamp + S.timeToLive - _UNIXTIME) >= 0))) AND ((_CACHED = 0) = (I.cached <= 0)))" + orderClause + " LIMIT ?;";
            // A schedule passes when the span from now to now plus _WINDOW reaches the slot start
            // before its end. For a slot with endTime <= startTime it passes when now is before
            // the end or the span reaches the start. Ads must carry the schedule's current
            // timestamp and be enabled and unexpired. Unless _MODE&32 is non-zero, they must also
            // stay under maxCycles, under maxCyclesPerSlot for the day, and within timeToLive.
            Cursor rs = session.rawQuery(query, filter.getParameters());
            rs.moveToFirst();
            // The last clause keeps ads whose cache state matches _CACHED: 0 selects cached <= 0
            // and any other value selects cached > 0. Rows with no ad survive only when _WINDOW >
            // 0 and _TYPEID is 2; their null adId sends them to the "MISAREL" provider.
            if(!rs.isAfterLast()) {
                // Stops once maxResultRecords instances are built, even if more rows remain.
                while (!rs.isAfterLast() && result.size() < maxResultRecords) {
                    AdRecord ad = createAdInstance(rs);
                    if(ad != null) {
                        // Interactions are loaded with one query per ad, then filtered to this
                        // record and schedule by setInterActions.
                        ad.setInterActions(InterAction.load(Collections.singletonList(ad.getStringRecordId())));
                        // BackgroundAdUpdate and the Swipe read these values later, so they
                        // reflect the moment of selection rather than the moment of opening.
                        ad.currentTime = currentTime;
                        ad.location = location;
                        ad.forward = forward;
                        result.add((IAdBase) ad);
                    }
                    else {
                        Logger.DIRECT.w(AdRecord.class, "getNextAds(...) ---> Could not instantiate instance of ad -- skipping DB result-set row...");
                    }

                    rs.moveToNext();
                }
            }
        }
        catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }

        return result;
    }


    /**
     * Method used to acquire a list of files to be pre-cached onto the phone
     */
    public static List<String> getUnCachedAds(int typeId, int maxRecords)
    {
        List<String> output = new ArrayList<>();

        SdkTime currentTime = Sdk.priv().getCurrentTime();
        Location location = LocationService.getCurrentLocation();

        ScheduleFilter filter = new ScheduleFilter(typeId, currentTime, location, false, true, false).setMaxRecordCount(maxRecords);

        try (SQLiteReadSession session = SQLSchedules.get().openReadSession())
        {
            // The inner part groups eligible ads per schedule, counting cached (cached = 1), seen
            // (lastShowTime > 0) and uncached (cached = 0) ads, and keeps schedules with an
            // uncached ad. The outer part lists their ads with cached <= 0. cached DESC puts 0
            // ahead of the negative values that setCached(false) leaves. Next come schedules with
            // fewer cached-but-unseen ads, then schedules already due (the product is 0) before
            // those due later.
            final String query = "SELECT I.adId FROM (SELECT S1.scheduleId,S1.GROUPCODE,S1.FUTUREGROUPCODE,S1.timeSlot,S1.priorityId,S1.nextShowTime,_WINDOW,_LOCALTIME,HASLOCATION,COSDISTANCE,S1.timestamp,SUM(I1.cached=1) AS cachedImages,SUM(I1.lastShowTime > 0) AS seenImages,SUM(I1.cached=0) AS uncachedImages FROM ( SELECT SCHEDULE.*, SCHEDULE.lastShowTime + SCHEDULE.waitingTime AS nextShowTime,L.locId, (groupPattern >> (4*(MIDNIGHTCROSSER+daysPerCycle-CYCLE))) & 15 AS GROUPCODE, (groupPattern >> (4*(daysPerCycle-FUTURECYCLE))) & 15 AS FUTUREGROUPCODE, (L._id IS NOT NULL) AS HASLOCATION, (_SINLAT*sinlat + _COSLAT*coslat*(_COSLON*coslon+_SINLON*sinlon)) AS COSDISTANCE, (_COSMARGIN*cosrad - _SINMARGIN*sinrad) AS COSRADIUS  FROM ( SELECT SC.*, TS.timeSlot, TS.startTime, TS.endTime, ARGS.*, (CURRENTDAY-referenceDay)%daysPerCycle+1 AS CYCLE, (FUTUREDAY-referenceDay)%daysPerCycle+1 AS FUTURECYCLE, ((endTime <= startTime) AND (CURRENTTIME < endTime)) AS MIDNIGHTCROSSER FROM A_Schedules AS SC INNER JOIN A_TimeSlots AS TS ON SC.scheduleId = TS.scheduleId,( SELECT *, _LOCALTIME%(24*3600000) AS CURRENTTIME, _LOCALTIME/(24*3600000) AS CURRENTDAY, (_LOCALTIME+_WINDOW)/(24*3600000) AS FUTUREDAY FROM ( SELECT CAST(? AS INTEGER) AS _UNIXTIME, CAST(? AS INTEGER) AS _LOCALTIME, CAST(? AS INTEGER) AS _WINDOW, CAST(? AS REAL) AS _SINLAT, CAST(? AS REAL) AS _COSLAT, CAST(? AS REAL) AS _SINLON, CAST(? AS REAL) AS _COSLON, CAST(? AS REAL) AS _SINMARGIN, CAST(? AS REAL) AS _COSMARGIN, CAST(? AS INTEGER) AS _FACTOR, CAST(? AS INTEGER) AS _CACHED, CAST(? AS INTEGER) AS _TYPEID, CAST(? AS INTEGER) AS _MODE, CAST(? AS INTEGER) AS _SCHEDULETIMESTAMP) AS _A ) AS ARGS) AS SCHEDULE LEFT JOIN A_Locations AS L ON SCHEDULE.scheduleId = L.scheduleId  WHERE (timestamp >= _SCHEDULETIMESTAMP) AND (typeId = _TYPEID OR _TYPEID = 0) AND (typeId <> 2 OR (_MODE&6) > 0) AND (((_MODE&32)=0) OR ((mode&32)>0)) AND ((((CURRENTTIME + _WINDOW - startTime) >= 0) AND ((CURRENTTIME - endTime) < 0)) OR ((endTime <= startTime) AND ((CURRENTTIME < endTime) OR ((CURRENTTIME + _WINDOW) - startTime) >= 0))) AND ((startDate IS NULL) OR ((startDate - (_LOCALTIME + _WINDOW)) <= 0)) AND ((endDate IS NULL) OR ((endDate + 24*3600*1000) - _LOCALTIME > 0)) AND excluded = 0 AND (((nextShowTime - (_LOCALTIME+_WINDOW)) <= 0) OR (_MODE&32)>0) AND ((NOT HASLOCATION) OR (_FACTOR > 0 AND (COSDISTANCE - (1-(1-COSRADIUS)*_FACTOR*_FACTOR))>=0)) ) AS S1 LEFT JOIN A_Ads I1 ON (I1.scheduleId = S1.scheduleId) AND ((S1.GROUPCODE = I1.daySlot) OR ((_WINDOW>0) AND (S1.FUTUREGROUPCODE = I1.daySlot))) AND (S1.timeSlot = I1.timeSlot) WHERE I1.scheduleTimestamp = S1.timestamp AND I1.disabled = 0 AND I1.expired = 0 GROUP BY S1.scheduleId HAVING uncachedImages > 0) AS S LEFT JOIN A_Ads I ON (I.scheduleId = S.scheduleId) AND ((S.GROUPCODE = I.daySlot) OR ((_WINDOW>0) AND (S.FUTUREGROUPCODE = I.daySlot))) AND (S.timeSlot = I.timeSlot) WHERE I.scheduleTimestamp = S.timestamp AND I.disabled = 0 AND I.expired = 0 AND I.cached <= 0 ORDER BY I.cached DESC,(S.cachedImages - S.seenImages),(S.nextShowTime-_LOCALTIME>0)*S.nextShowTime,(S.priorityId - S.HASLOCATION),S.COSDISTANCE DESC,S.nextShowTime,I.lastDay,I.timestamp DESC LIMIT ?;";
            Cursor rs = session.rawQuery(query, filter.getParameters());

            // Only the adId column is read. A schedule whose remaining ads all have negative
            // cached values drops out at HAVING, because only cached = 0 counts as uncached there.
            for(rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
                int index = rs.getColumnIndex("adId");
                output.add(rs.getString(index));
            }
        }
        catch (Exception e) {
            SQLiteReadSession.Log.w(e);
        }

        return output;
    }

    /**
     * True when the schedule still has at least one enabled, unexpired ad on its current timestamp
     * that is under maxCycles and within timeToLive at server time. scheduleId must not be null,
     * because it is converted with toString().
     */
    public static Boolean needAds(Integer scheduleId)
    {
        // Query for scheduled ads which have not yet exceeded their display count and have not exceeded their time to live limit
        final String query =
                "SELECT count(I._id) FROM A_Ads I " +
                        "INNER JOIN A_Schedules S ON I.scheduleId = S.scheduleId " +
                        "WHERE I.scheduleId = ? " +
                        "AND I.scheduleTimestamp = S.timestamp " +
                        "AND disabled=0 AND expired=0 AND ((S.maxCycles = 0) OR (I.showCount < S.maxCycles)) " +
                        "AND ((I.timestamp IS NULL OR S.timeToLive IS NULL) OR " +
                        "(I.timestamp + S.timeToLive - ?) >= 0)";

        final String[] parameters = { scheduleId.toString(), String.valueOf(Sdk.priv().getServerTimeMillis()) };

        Long recordCount = SQLSchedules.get().getLongValue(query, parameters);

        // A null count from getLongValue is treated as zero, giving false.
        return recordCount != null && recordCount > 0;
    }

    /**
     * Registers the provider that createAdInstance uses for adIds with this prefix. In debuggable
     * builds a second registration for the same tag throws DuplicateKeyException; otherwise the
     * newer provider replaces the old one.
     */
    public static void registerAdProvider(String streamTag, AdProvider provider) {
        if(LockScreenAppEnvOps.isDebuggable() && streamTagVsAdProviderMap.containsKey(streamTag))
            throw new DuplicateKeyException(streamTag);

        streamTagVsAdProviderMap.put(streamTag, provider);
    }

    /**
     * Bound to the JSON "actions" property and also used after database loads. An action is kept
     * only if its record id and schedule id are null or match this ad, so one shared list can be
     * passed to every ad. Example: an action with record id 7 is kept only by the ad whose
     * recordId is 7. Matches are merged into the map without clearing it.
     */
    @JsonProperty("actions")
    private void setInterActions(List<InterAction<?>> interActions)
    {
        for(InterAction<?> action : interActions)
            if((action.getAdRecordId() == null || action.getAdRecordId().equals(recordId)) && // Add if the ID matches
                (action.getScheduleId() == null || action.getScheduleId().equals(scheduleId)))
                this.interActions.put(action.getTypeId(), action);

        // Subclasses are notified after every batch, even when no action matched.
        onInterActionsChanged();
    }


    /**
     * Validate scheduleTimestamp of ads corresponding to a schedule
     * @param scheduleId The schedule Id of a schedule
     * @param newTimestamp The new timestamp to be set to all ads which correspond to schedule
     */
    public static void validateScheduleTimestamp(Integer scheduleId, long newTimestamp)
    {
        // Stamps every ad of the schedule with newTimestamp. The selection queries accept only ads
        // whose scheduleTimestamp equals the schedule's timestamp, so ads stamped here match a
        // schedule whose timestamp is newTimestamp.
        try (SQLiteWriteSession session = SQLSchedules.get().openWriteSession("AdRecords.validateScheduleTimestamp()")) {
            session.execSQL("UPDATE A_Ads" +
                            " SET scheduleTimestamp = ?" +
                            " WHERE scheduleId = ?",
                    newTimestamp,
                    scheduleId);

            session.commit();
        }
        catch (Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }


    /**
     * Unlike setInterActions, this adds without the id checks and without calling
     * onInterActionsChanged, replacing any action of the same type.
     */
    protected void addInterAction(InterAction<?> action) {
        interActions.put(action.getTypeId(), action);
    }

    /**
     * Subclasses call this before operations that must not run after disposal; the message
     * includes the recorded reason.
     */
    protected final void assertNotDisposed() {
        if(isDisposed())
            throw new InvalidOperationException("isDisposed() --> true (disposal reason: " + disposalReason + ")");
    }


    /**
     * Returns false and does nothing when the ad is not open. Otherwise it ends the swipe, runs
     * the subclass hook, raises InstanceClosed and marks the ad as history, so a later open() will
     * not queue the showing update again. Overrides must call super.
     */
    @CallSuper
    public boolean close(Integer closeType) {
        if(!open)
            return false;

        open = false;

        swipe.close(closeType);

        _Log.i("Instance closed. (history: " + history + "; closeEvent: " + closeType + ")");

        onViewClosed();

        onInstanceClosed.invoke(this);

        history = true;

        return true;
    }

    public final String debugUtil_getDisposalReason() {
        return disposalReason != null ? disposalReason : "N/A";
    }

    /**
     * Runs DisposeTask through AutoPersistentExecutionTimeLogger.doTimedInvocation under the name
     * "dispose()". runDisposal is the direct route to performDisposal.
     */
    public final void dispose(final String reason) {
        AutoPersistentExecutionTimeLogger.doTimedInvocation(getClass(), "dispose()", new DisposeTask(this, reason));
    }

    /**
     * @return the adId
     */
    public String getAdId()
    {
        return adId;
    }

    /**
     * Reported as the ad_type tag when the ad opens.
     */
    public Object getAdType()
    {
        return "undefined";
    }

    /**
     * The base class carries no text, so title, subtitle and body are null unless overridden.
     */
    public String getBodyText()
    {
        return null;
    }


    /**
     * contentTypeId stays null unless the row had a contentTypeId column, and it is passed to the
     * lookup as is.
     */
    public ContentType getContentType() {
        return ContentType.get(contentTypeId);
    }

    public InterAction<?> getInterAction(int interActionType)
    {
        return interActions.get(interActionType);
    }

    /**
     * Returns a new list on every call, so callers can modify it without touching the map.
     */
    public List<InterAction<?>> getInterActions()
    {
        return new ArrayList<>(interActions.values());
    }

    public Location getLocation()
    {
        return location;
    }

    public Integer getLocationId()
    {
        return locationId;
    }

    /**
     * @return the recordId
     */
    public Long getRecordId()
    {
        return recordId;
    }

    public Integer getScheduleId()
    {
        return scheduleId;
    }

    /**
     * Used as the id string when loading interactions; a null id gives "0".
     */
    public String getStringRecordId()
    {
        return recordId == null ? "0":recordId.toString();
    }

    public String getSubTitle()
    {
        return null;
    }

    public String getTitle()
    {
        return null;
    }

    /**
     * Resets cached to 0. This clears any negative count left by failed attempts and makes the ad
     * a candidate for getUnCachedAds again.
     */
    protected void invalidateCache()
    {
        try(SQLiteWriteSession session = SQLSchedules.get().openWriteSession("AdRecord.invalidateCache()")) {
            final String query = "UPDATE A_Ads SET cached = 0 WHERE _id = ?";

            session.execSQL(query, recordId);
            session.commit();
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }

    }

    public final boolean isDisposed() {
        return isDisposed;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isHistory()
    {
        return history;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public boolean isOpen()
    {
        return open;
    }

    /**
     * Only an open ad can be locked. toggle flips the state, check sets it, unCheck clears it, and
     * any other mode rewrites the current value. The field and the swipe's user action change only
     * after the row update commits, so on failure the old state is returned.
     */
    public boolean lock(Ad.Set lockMode)
    {
        if(!open)
            return false;

        boolean value;

        switch (lockMode) {
            case toggle:
                value = !locked;
            break;

            case check:
                value = true;
            break;

            case unCheck:
                value = false;
            break;

            default:
                value = locked;
            break;
        }

        try(SQLiteWriteSession session = SQLSchedules.get().openWriteSession("AdRecord.lock()")) {
            final String query = "UPDATE A_Ads SET locked = ? WHERE _id = ?";

            session.execSQL(query, value ? 1:0, recordId);
            session.commit();

            // Successful lock -- reflect state change
            locked = value;

            // Add UserAction to swipe
            swipe.getUserActions().add(new UserAction(5, locked ? 1:0));
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }

        return locked;
    }

    /**
     * Subclass hook. The deferral policy can postpone onDisposal, whereas onDisposalPending always
     * runs inside performDisposal.
     */
    protected void onDisposal() {
    }

    protected void onDisposalPending(String disposalReason) {
    }

    /**
     * Called after setInterActions merges a batch of interactions.
     */
    protected void onInterActionsChanged() {
    }

    /**
     * Called by close() before InstanceClosed is raised.
     */
    protected void onViewClosed() {
    }

    /**
     * Called last in open(), after the background update has been queued.
     */
    protected void onViewOpened()
    {
    }


    /**
     * Returns false when the ad is already open. Each opening starts a new Swipe, points every
     * interaction's events at it, raises InstanceOpened and logs the debug event. The callback is
     * handed only to the background update, so for history or forward ads it is never run.
     */
    @CallSuper
    public final boolean open(Action callback)
    {
        if(open)
            return false;

        // The location is the one captured by getNextAds; for history ads it is null.
        swipe = new Swipe((IAdBase) this, location);
        // Likes and Q&A answers given while the ad is open are reported with this swipe.
        for(InterAction<?> action : interActions.values())
            action.setEventCollector(swipe);
        open = true;

        _Log.i("Instance opened. (history: " + history + ")");

        onInstanceOpened.invoke(this);

        SdkDebugEvents.AD_INFO.log(AD_OPEN, "Opened Ad"
                , new Tag("sdhedule_type_id", scheduleTypeId)
                , new Tag("ad_type", getAdType()));


        // Mark the ad as shown in the background
        if(!this.history && !this.forward)
            BackgroundService.enqueueWork(this, new BackgroundAdUpdate(callback));

        onViewOpened();

        return true;
    }

    /**
     * Maps database record onto AdRecord instance fields
     */
    protected void rowMapper(Cursor record)
    {
        // Every query that builds ads must select _id, scheduleId, adId and locked. The later
        // columns are optional and are read only when the cursor has them.
        int index = record.getColumnIndex("_id");
        recordId = record.getLong(index);

        index = record.getColumnIndex("scheduleId");
        scheduleId = record.getInt(index);

        index = record.getColumnIndex("adId");
        adId = record.getString(index);

        index = record.getColumnIndex("locked");
        locked = record.getInt(index) != 0 ? true:false;

        index = record.getColumnIndex("MIDNIGHTCROSSER");
        // History rows lack this column, which leaves midNightCrosser null.
        if(index >= 0)
            midNightCrosser = record.getInt(index) > 0;

        index = record.getColumnIndex("typeId");
        // History rows have no typeId column either, so scheduleTypeId stays null for them.
        if(index >= 0)
            scheduleTypeId = record.getInt(index);

        index = record.getColumnIndex("locId");
        if(index >= 0)
            locationId = SQLBinders.getInteger(record, index);

        index = record.getColumnIndex("contentTypeId");
        if(index >= 0)
            contentTypeId = SQLBinders.getInteger(record, index);
    }

    /**
     * Saves in a session of its own; see save(Long, SQLiteWriteSession).
     */
    public long save(Long scheduleTimestamp) {
        return save(scheduleTimestamp, null);
    }

    /**
     * usable true sets cached to 1, and false decrements it, so repeated failures drive it below
     * zero: 0 becomes -1, then -2. getUnCachedAds still lists such ads but ranks the least-failed
     * first.
     */
    protected void setCached(boolean usable) {
        final String queryFormat =
            "UPDATE A_Ads SET " +
            "cached = CASE WHEN NOT ? THEN " + "(cached - 1) ELSE 1 END " +
                "WHERE _id = ?";

        try(SQLiteWriteSession session = SQLSchedules.get().openWriteSession("AdRecord.setCached(" +  (usable ? "Image is valid":"Image is not valid") + ")")) {
            session.execSQL(queryFormat, usable, recordId);
            session.commit();
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }
    }


    /**
     * Decodes the JSON key into the slot fields: 3215 gives daySlot 3, timeSlot 2 and sequence 15,
     * while 12345 gives daySlot 12, timeSlot 3 and sequence 45. Only the hundreds digit feeds
     * timeSlot, and a null key leaves the fields unchanged.
     */
    @JsonProperty
    protected void setKey(Integer key)
    {
        if(key != null)
        {
            daySlot = key / 1000;
            timeSlot = (key / 100) % 10;
            sequence = key % 100;
        }
    }

    public void setScheduleId(int scheduleId)
    {
        this.scheduleId = scheduleId;
    }

    public String toShortString()
    {
        return ClassOps.composeDisplayNameFor(getClass()) + " \"" + adId + "\"";
    }


    /**
     * Looks up the row id by adId, then stores the interactions for that id in one session,
     * passing null as the schedule id.
     */
    public void updateActions(Long scheduleTimestamp) {
        try(SQLiteWriteSession session = SQLSchedules.get().openWriteSession(getClass().getSimpleName() + ".updateActions(from server)")) {
            // Overwrites recordId with the stored id for this adId. The lookup goes through
            // SQLSchedules directly; the session opened above is used for the interaction write.
            recordId = SQLSchedules.get().getLongValue(
                "A_Ads",
                "_id",
                "adId = ?",
                    adId);

            // Save interactions to database
            InterAction.updateActions(new ArrayList(interActions.values()), null, recordId, scheduleTimestamp, session);

            session.commit();
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }

    }


    /**
     * Method used to delete old ads from database.
     * When scheduleId is given, we delete all ads of schedule with scheduleId, except those with scheduleTimestamp greater or equal to the current one.
     * When scheduleId is null, we delete all ads with scheduleTimestamp less than the current one.
     * @param scheduleId Id of Schedule to be deleted
     * @param scheduleTimestamp Current schedule timestamp, all ads with is value are expected to be kept in database, may be null
     */
    public static String deleteOldAds(Integer scheduleId, Long scheduleTimestamp)
    {
        // Gathers the ids to delete into one comma-separated string for deleteAds. With scheduleId
        // 5 and timestamp 500 it binds "5", "500", "500", so ads of schedule 5 older than 500 go.
        // With a null timestamp, String.valueOf gives "null", the comparison with 'null' holds and
        // every ad of schedule 5 goes. With both arguments null there is no WHERE, so every ad is
        // collected.
        String query = "SELECT group_concat(_id) AS ads FROM A_Ads I";
        String[] parameters = null;

        if(scheduleId != null)
        {
            // Select ads of the schedule that reference an old timestamp, or all of them when the timestamp is null
            query += " WHERE I.scheduleId = ? AND (I.scheduleTimestamp < ? OR ? = 'null')";
            parameters = new String[]{scheduleId.toString(), String.valueOf(scheduleTimestamp), String.valueOf(scheduleTimestamp)};
        }
        else if(scheduleTimestamp != null)
        {
            // Select all ads referencing an old schedule timestamp
            query += " WHERE (I.scheduleTimestamp < ?)";
            parameters = new String[]{String.valueOf(scheduleTimestamp)};
        }

        final String concatenation = SQLSchedules.get().getStringValue(query, parameters);

        deleteAds(concatenation);

        return concatenation;
    }


    /**
     * Updates Ad and InterAction information in the database. If a record corresponding to Ad record instance is found, information is updated., Otherwise, a new record is inserted
     * @param scheduleTimestamp Current schedule timestamp
     * @param session A session with access to a database transaction
     * @return The ad recordId
     */
    public long save(Long scheduleTimestamp, SQLiteWriteSession session)
    {
        // The row is keyed by adId: upsert updates the row with this adId or inserts one. expired
        // is reset to 0 on every save, so a re-sent ad becomes eligible again. Counters such as
        // showCount are not in values and keep their stored values on update.
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("scheduleId", scheduleId);
        values.put("scheduleTimestamp", scheduleTimestamp);
        values.put("daySlot", daySlot);
        values.put("timeSlot", timeSlot);
        values.put("sequence", sequence);
        values.put("expired", 0);
        values.put("adId", adId);

        // Build restrict values
        ContentValues constraints = new ContentValues();
        constraints.put("adId", adId);

        // Insert or Update ad information in the database
        try(SQLiteWriteSession thisSession = SQLSchedules.get().openWriteSession(session, "AdRecord.save()")) {
            // recordId takes the id returned by upsert, and the interactions below are linked to
            // it.
            recordId = thisSession.upsert("A_Ads", values, constraints);

            // Save interactions to database
            InterAction.updateActions(new ArrayList(interActions.values()), scheduleId, recordId, timestamp, session);
            thisSession.commit();
        }
        catch(Exception e) {
            SQLiteWriteSession.Log.w(e);
        }

        // On failure the exception is logged and the recordId held at that point is returned.
        return recordId;
    }


    /**
     * Runs disposal directly, without the timing wrapper that dispose() uses.
     */
    public void runDisposal(String reason)
    {
        performDisposal(reason);
    }

    /**
     * Background work queued by open() to record a showing. As a non-static inner class it also
     * reads scheduleId and scheduleTypeId from the owning instance at run time, besides the values
     * copied at construction.
     */
    class BackgroundAdUpdate implements Action1<AdRecord>
    {

        final Action callback;
        /**
         * Copied when open() creates the task, so later changes to the instance do not affect the
         * write.
         */
        final Long recordId = AdRecord.this.recordId;
        final SdkTime currentTime = AdRecord.this.currentTime;

        final Boolean midNightCrosser = AdRecord.this.midNightCrosser;
        final Integer locationId = AdRecord.this.locationId;
        final String adId = AdRecord.this.adId;


        public BackgroundAdUpdate(Action callback) {
            this.callback = callback;
        }

        @Override
        public void invoke(AdRecord owner) {

            // With no adId nothing is written; the method only logs and runs the callback.
            if(adId == null)
                _Log.d("Closing Default Ad Viewing (" + owner.getTitle() + ")");

            else
            {
                _Log.d("Closing Ad Viewing (adId=" + adId + ")");
                try(SQLiteWriteSession session = SQLSchedules.get().openWriteSession(this.getClass().getSimpleName() + ".markAsViewed(adId=" + adId + ")")) {
                    // Expire the ad for schedules of type 2
                    if(AdRecord.this.scheduleTypeId == 2)
                        session.execSQL("UPDATE A_Ads SET expired = 1 WHERE (adId = ?)", adId);

                    // The schedule's lastShowTime uses localized server time, the same base that
                    // the selection query compares nextShowTime against through _LOCALTIME.
                    session.execSQL("UPDATE A_Schedules SET " +
                            " lastShowTime = ? " +
                            " WHERE scheduleId = ?",
                            String.valueOf(currentTime.getLocalizedServerTimeMillis()),
                            String.valueOf(AdRecord.this.scheduleId));

                    // Day number in the same form as the query's CURRENTDAY - MIDNIGHTCROSSER:
                    // localized ms divided by 86,400,000, minus one when the slot crossed
                    // midnight. Example: 90,000,000 ms gives day 1, or day 0 for a midnight
                    // crosser. The unboxing relies on midNightCrosser being set, which rows from
                    // the selection query do.
                    int day = (int)(currentTime.getLocalizedServerTimeMillis() / (24 * 3600000) - (midNightCrosser ? 1 : 0));
                    // showCount always grows. dayShowCount restarts at 1 when the stored lastDay
                    // differs from day and grows otherwise, and lastDay is then set to day. The
                    // ad's lastShowTime uses plain server time, matching the cutoffs in
                    // getHistoryAds.
                    session.execSQL(" UPDATE A_Ads SET "+
                            " lastShowTime = ?, matchingLocId = ?, showCount = showCount + 1,"+
                            " dayShowCount = "+
                            " CASE " +
                            " WHEN (lastDay <> ?) THEN 1" +
                            " ELSE (dayShowCount + 1) " +
                            " END, " +
                            " lastDay = ? WHERE _id = ?",
                            currentTime.getServerTimeMillis(),
                            locationId,
                            day, day,
                            recordId);

                    session.commit();
                }
                catch(Exception e) {
                    SQLiteWriteSession.Log.w(e);
                }

            }

            // Run the callback on the UI thread
            if(callback != null) {
                // The callback runs even when the write failed or was skipped. It is invoked
                // directly on the main thread and otherwise posted to the UI handler.
                if(AndroidThreadOps.isOnMain())
                    callback.invoke();
                else
                    LockScreenAppEnv.get().UiHandler.postTrackable("AdRecord.BackgroundAdUpdate >> 'callback' Execution (from worker thread)", callback::invoke);
            }

            _Log.i("Marked Ad as shown");
        }
    }
}
