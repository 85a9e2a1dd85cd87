/*
 * Base for per-schedule ad streams that keep downloaded ads in a per-instance cache keyed by
 * ad-ID, while static state tracks every constructed stream and a registry mapping ad-tags to
 * factory functions. create(...) splits the source on '.', looks up the factory for the first part
 * and lets it build the stream, whose constructor registers the instance globally and binds a
 * Handler to the subclass's looper. downloadAd() posts DOWNLOAD_AD, which the handler turns into
 * startNewAdDownload() on that looper; subclasses report downloads in flight through the
 * register/unregister methods and hand finished ads to addAd(...). Caps on cached ads are summed
 * across all streams, not per stream.
 */
package com.misarel.content.core.schedules.adStreams.programmatic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.misarel.content.core.schedules.adStreams.AdRecord;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.StringOps;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.miscUtil.OccurrenceCounter;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import org.springframework.util.StringUtils;

public abstract class ProgrammaticAdStream {
    
    /**
     * Only message code the handler acts on; for any other code handleDownloadMessage returns
     * false, reporting the message as not handled.
     */
    protected static final int DOWNLOAD_AD = 1;
    /**
     * Cap on the sum over all streams, not per stream: three streams holding 2, 2 and 1 cached ads
     * reach 5 and block further additions everywhere.
     */
    private static final int MAX_RUNTIME_CACHED_AD_COUNT = 5;
    
    
    public interface InstantiationFunc {
        ProgrammaticAdStream instantiate(int scheduleId, String source, Long timestamp);
    }
    
    
    /**
     * Every constructed stream, appended in the constructor under this list's monitor; the static
     * count methods iterate it while holding the same monitor.
     */
    private static final ArrayList<ProgrammaticAdStream> instanceList = new ArrayList<>();
    
    /**
     * Maps the first dot-separated segment of a source to the factory that builds its stream;
     * reads and writes both go through adTagVsStreamInstantiators_lock.
     */
    private static final StrictHashtable<String, InstantiationFunc> adTagVsStreamInstantiators = new StrictHashtable<>();
    private static final Object adTagVsStreamInstantiators_lock = new Object();
    
    
    // Keyed by ad-ID.
    protected ConcurrentHashMap<String, ProgrammaticAd> runtimeAdCache = new ConcurrentHashMap<>();
    
    // For synchronizing access to runtimeAdCache.
    private final Object runtimeAdCacheLock = new Object();
    
    // Identifiers of the ad-downloads currently running.
    private final HashSet<Object> runningAdDownloadIdentifierSet = new HashSet<>();
    /**
     * The static running-download count takes this lock while already holding the instanceList
     * monitor, so code holding this lock should not then take instanceList.
     */
    private final Object lock_runningAdDownloadIdentifierSet = new Object();
    
    @Deprecated protected final Logger logger;
    protected final Logger _Log;
    
    /**
     * Schedule attached to the stream.
     */
    protected int scheduleId;
    
    /**
     * Bound to the looper the subclass declares, so startNewAdDownload runs on that looper's
     * thread rather than on the thread that called downloadAd().
     */
    protected Handler handler;
    
    /**
     * The source of the stream.
     */
    protected String source;
    
    /**
     * The extracted network-ID from the source.
     */
    protected String networkId;
    
    /**
     * The timestamp of the stream.
     */
    private Long timestamp;
    
    
    protected ProgrammaticAdStream(int scheduleId, String source, Long timestamp) {
        this.scheduleId = scheduleId;
        this.timestamp = timestamp;
        this.source = source;
        
        // networkId is the text before the first '.', e.g. source "net.s1" gives "net", and a
        // source with no '.' gives the whole string; source must not be null, since Spring returns
        // an empty array for null and parts[0] would then throw.
        String[] parts = StringUtils.delimitedListToStringArray(source, ".");
        this.networkId = parts[0];
        
        {
            var tag = ClassOps.composeDisplayNameFor(getClass());
            
            // Each instance is tagged with its class display name plus a per-class number from the
            // shared counter, so log lines from several streams of one class can be told apart.
            _Log = Logger.newDefaultInstance()
              .setPolicy(LogPolicy.ALLOW_ALL)
              .setTag(tag + " #" + OccurrenceCounter.SharedClassInstanceCounter.preIncrementCount(getClass()));
        }
        
        this.logger = _Log;
        
        // The abstract looper method is called from this constructor, before any subclass
        // constructor body runs, so its implementation cannot rely on subclass fields being set.
        this.handler  = new Handler(
          declareAdDownloadMsgHandlerThreadLooper(),
          msg -> handleDownloadMessage(msg)
        );
        
        // Registration comes last, so a stream whose constructor throws earlier never enters the
        // global counts.
        synchronized (instanceList) {
            instanceList.add(this);
        }
    }
    
    
    private boolean handleDownloadMessage(Message msg) {
        logger.v("initDownloadThread() --> (new) handler-callback --> handleMessage(...)");
        
        if (msg.what == DOWNLOAD_AD) {
            startNewAdDownload();
            return true;
        }
        return false;
    }
    
    
    /**
     * Holds the instanceList monitor, which the constructor also holds for its add. Each
     * stream's set is read under its own lock.
     */
    public static int computeTotalRunningAdDownloadCount() {
        // Sums set sizes over every registered stream; because the sets are HashSets, an
        // identifier registered twice counts once.
        synchronized (ProgrammaticAdStream.instanceList) {
            return IntOps.sumFrom(ProgrammaticAdStream.instanceList, e -> {
                synchronized (e.lock_runningAdDownloadIdentifierSet) {
                    return e.runningAdDownloadIdentifierSet.size();
                }
            });
        }
    }
    
    /**
     * Same lock order as the running-download count: instanceList first, then each stream's cache
     * lock.
     */
    public static int computeTotalRuntimeCachedAdCount() {
        synchronized (ProgrammaticAdStream.instanceList) {
            return IntOps.sumFrom(
              instanceList,
              (e) -> {
                  synchronized (e.runtimeAdCacheLock) {
                      return e.runtimeAdCache.size();
                  }
              }
            );
        }
    }
    
    
    /**
     * Example: "net.s1" splits into "net" and "s1" and the factory registered for "net" builds the
     * stream, while "net" alone or "net.s1.x" returns null before any lookup; a tag without a
     * factory logs an error and also returns null.
     */
    public static ProgrammaticAdStream create(int scheduleId, String source, Long timestamp) {
        String[] sourceElements = StringUtils.delimitedListToStringArray(source, ".");
        if (sourceElements.length != 2) { return null; }
        
        String adTag = sourceElements[0];
        
        InstantiationFunc initializer;
        synchronized (adTagVsStreamInstantiators_lock) {
            initializer = adTagVsStreamInstantiators.tryGetOtherwiseNull(adTag);
        }
        
        if (initializer == null) {
            Logger.DIRECT.e(
              ProgrammaticAdStream.class,
              "An ad-stream instantiator was not declared for ad-tag '" + adTag + "'."
            );
            return null;
        }
        
        Logger.DIRECT.i(
          ProgrammaticAdStream.class,
          StringOps.formatCSharpStyle(
            "create(...) --> Instantiating new ad-stream with arguments: {0}={1}; {2}={3}",
            "scheduleId", scheduleId,
            "source", source
          )
        );
        
        return initializer.instantiate(scheduleId, source, timestamp);
    }
    
    /**
     * Must run before create(...) is called for this tag, or create returns null for it.
     */
    public static void declareInstantiatorForAdTag(String adTag, InstantiationFunc initializer) {
        synchronized (adTagVsStreamInstantiators_lock) {
            adTagVsStreamInstantiators.add(adTag, initializer);
        }
    }
    
    
    public static int evaluateMaxRuntimeCachedAdCount() {
        LockScreenAppEnvOps.isDebuggable();
        return MAX_RUNTIME_CACHED_AD_COUNT;
    }
    
    
    /**
     * Both callers hold runtimeAdCacheLock, so the listing reflects the cache exactly as just
     * changed.
     */
    private void logAdCacheElementInfo() {
        var message = new StringBuilder("-- AD-CACHE ELEMENT INFO --");
        
        if (runtimeAdCache.isEmpty()) {
            message.append("\n");
            message.append("(Empty.)");
        }
        else {
            for (var ad : runtimeAdCache.values()) {
                message.append(
                  "\n[" + ad.getClass().getSimpleName() + "] "
                    + ad.getAdId() + " \"" + ad.getTitle() + "\" (isReady()=" + ad.isReady() + ")"
                );
            }
        }
        
        logger.v(message);
    }
    
    
    /**
     * Counts downloads in flight as if they already held slots: 3 cached ads plus 2 running
     * downloads give 3 + 2 >= 5, so the cap is reported reached, while addAd and downloadAd
     * compare cached ads alone.
     */
    public static boolean tempWorkaround_hasReachedSoftAdCap() {
        return computeTotalRuntimeCachedAdCount() + computeTotalRunningAdDownloadCount() >= evaluateMaxRuntimeCachedAdCount();
    }
    
    
    
    /**
     * Adds an ad to the runtime ad-cache, or disposes it when no slots remain.
     *
     * @param ad New ad to add. Must yield an ad-ID.
     */
    public void addAd(ProgrammaticAd ad) {
        // The ID is the cache key, so an ad without one is rejected before any capacity check.
        String id = ad.getAdId();
        if (id == null) { throw new IllegalArgumentException("Provided ad-instance did not yield an ID."); }
        
        // The cap is checked over all streams, so a full cache elsewhere makes this stream dispose
        // the ad here instead of caching it.
        if (computeTotalRuntimeCachedAdCount() >= evaluateMaxRuntimeCachedAdCount()) {
            ad.dispose("No slots remaining in runtime ad-cache.");
            return;
        }
        
        synchronized (runtimeAdCacheLock) {
            // An ad whose ID is already cached disposes the earlier instance before put overwrites
            // it, so one instance per ID stays live.
            if (runtimeAdCache.containsKey(id)) {
                // Ideally this never happens.
                runtimeAdCache.get(id).dispose("Replaced by newer ad-instance with same ID.");
            }
            
            runtimeAdCache.put(id, ad);
            logAdCacheElementInfo();
        }
    }
    
    
    /**
     * AdRecord.deleteOldAds returns the deleted record IDs as a comma-separated string or null;
     * for each ID the first cached ad with that record ID is removed, not disposed, e.g. "4,9"
     * removes the cached ads with record IDs 4 and 9 if present.
     */
    protected void cleanUpOldAds(Long timestamp) {
        String deletedIds = AdRecord.deleteOldAds(scheduleId, timestamp);
        
        if (deletedIds != null) {
            for (String id : deletedIds.split(",")) {
                // Each element must parse as a long; a blank or non-numeric element makes
                // parseLong throw and ends the loop.
                long longId = Long.parseLong(id);
                
                synchronized (runtimeAdCacheLock) {
                    for (String key : runtimeAdCache.keySet()) {
                        if (runtimeAdCache.get(key).getRecordId() == longId) {
                            runtimeAdCache.remove(key);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * A null predicate only asks whether the cache holds any ad; otherwise the first ad the
     * predicate accepts returns true.
     */
    public boolean containsAd(@Nullable Func1<ProgrammaticAd, Boolean> predicate) {
        synchronized (runtimeAdCacheLock) {
            if (predicate == null) {
                return runtimeAdCache.size() > 0;
            }
            
            for (var iAd : runtimeAdCache.values()) {
                if (predicate.invoke(iAd)) { return true; }
            }
            return false;
        }
    }
    
    public boolean containsAdWithAdId(String adId) {
        if (adId == null) { throw new NullArgumentException("adId"); }
        
        synchronized (runtimeAdCacheLock) {
            return runtimeAdCache.containsKey(adId);
        }
    }
    
    /**
     * Returns the first match in map iteration order without removing it; a null predicate matches
     * any ad.
     */
    @Nullable
    public ProgrammaticAd debugOnly_tryGetAnyAd(Func1<ProgrammaticAd, Boolean> predicate) {
        synchronized (runtimeAdCacheLock) {
            if (runtimeAdCache.isEmpty()) { return null; }
            
            for (var iAd : runtimeAdCache.values()) {
                if (predicate == null || predicate.invoke(iAd)) { return iAd; }
            }
            return null;
        }
    }
    
    /**
     * Sends a message to start the download of a new ad.
     */
    public void downloadAd() {
        synchronized (runtimeAdCacheLock) {
            logger.v(StringOps.formatCSharpStyle("[Ad-count info] In runtime cache: {0}", runtimeAdCache.size()));
        }
        
        // Compares only cached ads across streams, not downloads in flight, so several downloads
        // can be queued while under the cap.
        if (computeTotalRuntimeCachedAdCount() >= evaluateMaxRuntimeCachedAdCount()) { return; }
        
        // Only posts the message; the download starts later in startNewAdDownload on the handler's
        // looper.
        handler.obtainMessage(DOWNLOAD_AD).sendToTarget();
    }
    
    
    public ProgrammaticAd getAd(String imageId) {
        synchronized (runtimeAdCacheLock) {
            // Every returned ad is removed from the cache, so each ad is handed out at most once.
            if (imageId == null) {
                // get a random ad
                
                var keys = runtimeAdCache.keySet().toArray();
                // With a null ID any cached ad is taken at random, ready or not: with 3 keys,
                // nextInt(3) picks index 0, 1 or 2.
                if (keys.length > 0) {
                    int index = new Random(System.nanoTime()).nextInt(keys.length);
                    return runtimeAdCache.remove((String) keys[index]);
                }
                return null;
            }
            
            ProgrammaticAd ad = runtimeAdCache.get(imageId);
            if (ad == null) { return null; }
            
            // An ad that is not ready stays cached and null is returned, the same result as for an
            // unknown ID.
            if (!ad.isReady()) { return null; }
            return runtimeAdCache.remove(imageId);
        }
    }
    
    /**
     * Returns networkId, the first source segment, which create(...) used to pick the factory.
     */
    public final String getAssociatedAdTag() {
        return networkId;
    }
    
    
    public void getNewAds() {
        // Downloads only when AdRecord reports this schedule needs ads, and downloadAd still
        // applies the global cap.
        if (AdRecord.needAds(scheduleId))
        {
            downloadAd();
        }
    }
    
    public int getRuntimeCachedAdCount() {
        return runtimeAdCache.size();
    }
    
    
    public int getScheduleId() {
        return scheduleId;
    }
    
    public String getStreamId() {
        // Second dot-separated segment of the source; a source with fewer than two segments makes
        // the index throw, but streams built through create(...) always have exactly two.
        return StringUtils.delimitedListToStringArray(source, ".")[1];
    }
    
    
    public Long getTimestamp() {
        return timestamp;
    }
    
    
    /**
     * Subclasses register an identifier while a download runs and unregister it after; registered
     * identifiers count toward tempWorkaround_hasReachedSoftAdCap.
     */
    protected final void registerRunningAdDownloadIdentifier(Object arg) {
        if (arg == null) { throw new NullArgumentException("arg"); }
        
        synchronized (lock_runningAdDownloadIdentifierSet) {
            runningAdDownloadIdentifierSet.add(arg);
        }
    }
    
    /**
     * Removes the entry only if it is this same instance, so an older ad replaced under that ID
     * cannot evict its replacement; the ad is not disposed here.
     */
    public void removeAd(ProgrammaticAd programmaticAd) {
        String id = programmaticAd.getAdId();
        if (id == null) { return; }
        
        synchronized (runtimeAdCacheLock) {
            if (!runtimeAdCache.containsKey(id)) { return; }
            if (runtimeAdCache.get(id) != programmaticAd) { return; }
            
            runtimeAdCache.remove(id);
            logAdCacheElementInfo();
        }
    }
    
    
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
    
    
    /**
     * @throws NullArgumentException When {@code arg} is null.
     */
    protected final void unregisterRunningAdDownloadIdentifier(Object arg) {
        if (arg == null) { throw new NullArgumentException("arg"); }
        
        synchronized (lock_runningAdDownloadIdentifierSet) {
            runningAdDownloadIdentifierSet.remove(arg);
        }
    }
    
    
    /**
     * Called from the base constructor to bind the handler.
     */
    protected abstract Looper declareAdDownloadMsgHandlerThreadLooper();
    
    /**
     * Runs on the declared looper's thread each time a DOWNLOAD_AD message arrives.
     */
    protected abstract void startNewAdDownload();
    
}
