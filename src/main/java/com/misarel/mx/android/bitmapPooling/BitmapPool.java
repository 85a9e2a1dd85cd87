package com.misarel.mx.android.bitmapPooling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.BitmapSpecs;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.DisplayName;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.Int2d;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LazyInit;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.MemoryUnit;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedScenarioException;
import com.misarel.mx.java.interfaces.IScopeHolder;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Pool of reusable Bitmap instances that hands out refs, prefers recycling an unused instance of
 * large enough size over allocating, and can trim itself back under a byte budget.
 */
public final class BitmapPool implements IBitmapPool
{
    private static BitmapPool defaultSharedInstance;
    
    /**
     * The shared instance is built and configured here, before the public static fields below copy
     * its reference; those fields are assigned in textual order, so this block must stay above
     * them.
     */
    static
    {
        defaultSharedInstance = new BitmapPool();
        
        // With a 20 MB floor, unused content-holding instances are only repurposed once total
        // allocation plus the new request would exceed 20 MB.
        defaultSharedInstance.setMinAllowedContentCacheSize(MemoryUnit.MEGABYTE, 20);
        // A reused instance must be at least 75% filled by the request, e.g. a 4 MB request may
        // take a 5 MB instance (0.8) but not a 6 MB one (about 0.67).
        defaultSharedInstance.setMinPerBitmapAllocMemUtilizationFrac(0.75f);
    }
    
    public static BitmapPool __DefaultSharedInstance = defaultSharedInstance;
    public static IBitmapPool DefaultSharedInstance = defaultSharedInstance;
    
    public final DisplayName DisplayName;
    
    /* *******************************************************************************************
    * 2. Public -> Fields -> Props -> Constructor */ //region
    public final Logger _Log;
    
    private final PooledBitmapDatabase instanceDatabase;
    /**
     * Cached sum of allocated bytes over all pooled bitmaps; it is reset by the database whenever
     * an allocation changes, so it is recomputed on next read.
     */
    private final LazyInit<Long> totalAllocMemoryInBytes;
    
    /**
     * Null means there is no floor, so content-holding instances are always eligible for
     * repurposing.
     */
    @Nullable private Long minAllowedContentCacheSizeInBytes;
    /**
     * Null disables the utilization check, so any instance at least as large as the request
     * qualifies.
     */
    @Nullable private Float minPerBitmapAllocMemUtilizationFrac;
    
    public BitmapPool()
    {
        DisplayName = new com.misarel.mx.java.DisplayName()
            .setValue(com.misarel.mx.java.ClassOps.composeDisplayNameWithInstanceNumberFor(BitmapPool.class));
        
        _Log = Logger.newDefaultInstance()
            .setPolicy(LogPolicy.ALLOW_ALL)
            .setTagGetterFunc(DisplayName::toString);
        
        this.instanceDatabase = new PooledBitmapDatabase();
        this.totalAllocMemoryInBytes = LazyInit.newInstanceWithInitFunc(this::computeTotalAllocMemoryInBytes);
        
        this.instanceDatabase.setOnAllocationChangeCallback(totalAllocMemoryInBytes::reset);
        this.instanceDatabase.setOnBitmapReturnedCallback(this::logBitmapReturned);
    }
    //endregion
    
    /* *******************************************************************************************
    * 3. IBitmapPool Properties & Methods */ //region
    @Override
    public IPooledBitmapRef acquireInstance(int width, int height, Bitmap.Config config)
    {
        return this.acquireUnusedOrNewInstance(new BitmapSpecs(width, height, config), null);
    }
    @Override
    public IPooledBitmapRef acquireInstance(int width, int height, Bitmap.Config config,
                                            @NonNull PooledBitmapContentOptions contentOptions)
    {
        if (config == null)
            throw new NullArgumentException("config");
        if (contentOptions == null)
            throw new NullArgumentException("contentOptions");
        
        final BitmapSpecs specs = new BitmapSpecs(width, height, config);
        
        // A content-holding instance is reused as-is only when both its content key and its exact
        // width, height and config match; otherwise a fresh or repurposed instance is decoded.
        final Bitmap contentRetrievalCandidate =
            IterableOps.findFirstNullableFrom(instanceDatabase.getRecordList(),
                e -> ObjectOps.genericEquals(e.contentKey, contentOptions.ContentIdentifier) && BitmapOps.matchesSpecs(e.instance, specs),
                e -> e.instance
            );
        
        if (contentRetrievalCandidate != null)
        {
            _Log.i("Recycled an existing content-instance for identifier: \"" + contentOptions.ContentIdentifier + "\"");
            // The match is handed out without erasing or re-decoding, since it already holds the
            // requested content.
            return this.instanceDatabase.createBitmapRef(contentRetrievalCandidate);
        }
        
        return this.acquireUnusedOrNewInstance(specs, contentOptions);
    }
    
    @Override
    public IPooledBitmapRef acquireCopy(Bitmap copySubject)
    {
        return BitmapPoolDefaults.acquireCopy(this, copySubject);
    }
    @Override
    public IPooledBitmapRef acquireInstance(Context context, IPoolableContentImage contentImage)
    {
        return BitmapPoolDefaults.acquireInstance(this, context, contentImage);
    }
    @Override
    public IPooledBitmapRef acquireInstance(BitmapSpecs specs)
    {
        return BitmapPoolDefaults.acquireInstance(this, specs);
    }
    @Override
    public IPooledBitmapRef acquireInstance(BitmapSpecs specs, PooledBitmapContentOptions contentOptions)
    {
        return BitmapPoolDefaults.acquireInstance(this, specs, contentOptions);
    }
    @Override
    public IPooledBitmapRef acquireInstance(Int2d contentSize, Bitmap.Config config)
    {
        return BitmapPoolDefaults.acquireInstance(this, contentSize, config);
    }
    @Override
    public IPooledBitmapRef acquireInstance(Int2d contentSize, Bitmap.Config config, PooledBitmapContentOptions contentOptions)
    {
        return BitmapPoolDefaults.acquireInstance(this, contentSize, config, contentOptions);
    }
    @Override
    public IPooledBitmapRef acquireScopedCopy(IScopeHolder scopeContext, Bitmap copySubject)
    {
        return BitmapPoolDefaults.acquireScopedCopy(this, scopeContext, copySubject);
    }
    //endregion
    
    /* *******************************************************************************************
    * 4. Public -> Optional Overrides -> Properties & Methods */ //region
    public BitmapPoolMetadata compileMetadata()
    {
        // Utilized bytes count only leased bitmaps, while allocated bytes count every pooled
        // bitmap, so allocated is always at least utilized.
        final long totalUtilMemInBytes =
            LongOps.sumFrom(this.instanceDatabase.getLeasedBitmapList(),
                e -> (long) BitmapOps.computeUtilizedByteCount(e)
            );
        
        final ArrayList<PooledBitmapMetadata> pooledInstanceMetadata =
            compilePooledInstanceMetadata();
        
        final long totalAllocMemInBytes = totalAllocMemoryInBytes.get();
        
        return new BitmapPoolMetadata(totalAllocMemInBytes, totalUtilMemInBytes, pooledInstanceMetadata);
    }
    public ArrayList<PooledBitmapMetadata> compilePooledInstanceMetadata()
    {
        return IterableOps.convert(instanceDatabase.getRecordList(),
            e -> new PooledBitmapMetadata(e.instance, e.refCount, e.contentKey)
        );
    }
    
    /**
     * Frees unused instances until total allocation is at or below the given byte budget; leased
     * instances are never freed, so the budget may still be exceeded when this returns.
     */
    public void deallocExcess(long maxRetainedByteCount)
    {
        long totalAllocMemInBytes = totalAllocMemoryInBytes.get();
        
        if (totalAllocMemInBytes <= maxRetainedByteCount)
            return;
        
        final ArrayList<Bitmap> bitmapList = instanceDatabase.getUnusedBitmapLruList();
        
        final LinkedList<ScoredBitmapInfo> sortedSizeList = new LinkedList<>();
        
        /* NOTE: We now assign scores using the instance-database's LRU (least-recently-used) list:
         *  the score is the allocated size multiplied by the (1-based) LRU position.
         */
        for (int i = 0; i < bitmapList.size(); i++)
        {
            final Bitmap bitmapInstance = bitmapList.get(i);
            
            final long allocSize = instanceDatabase.getAllocByteCount(bitmapInstance);
            // Later positions in the LRU list get a larger multiplier, e.g. a 2 MB bitmap in third
            // place scores 6 MB; this assumes the list is ordered so that the least recently used
            // comes last.
            final long tmpLruMultiplier = (i + 1);
            
            long score = allocSize * tmpLruMultiplier;
            
            /* NOTE: In the event there is a "draw", content-less instances get an (insignificant)
             *  offset so that they are deallocated before their content-bearing alternatives.
             */
            if (instanceDatabase.getBitmapRecord(bitmapInstance).contentKey == null)
                ++score;
            
            sortedSizeList.addLast(new ScoredBitmapInfo(bitmapInstance, score));
        }
        
        // Sorted ascending so removeLast below takes the highest score first.
        CollectionOps.sort(sortedSizeList, (e,o) -> Long.compare(e.assignedScore, o.assignedScore));
        
        while ((totalAllocMemInBytes > maxRetainedByteCount) && (!sortedSizeList.isEmpty()))
        {
            final Bitmap bitmapInstance = sortedSizeList
                .removeLast().instance;
            
            // The running total is lowered by hand because the lazy total is reset by the dealloc
            // call and would otherwise be recomputed on each pass.
            totalAllocMemInBytes -= instanceDatabase.getAllocByteCount(bitmapInstance);
            
            instanceDatabase.deallocBitmap(bitmapInstance);
        }
    }
    /**
     * The amount is rounded to the nearest byte, e.g. 1.5 KB becomes 1536 bytes.
     */
    public void deallocExcess(MemoryUnit maxRetainedSizeUnit, double maxRetainedSizeAmount)
    {
        this.deallocExcess(
            Math.round(maxRetainedSizeUnit.convertAmountTo(MemoryUnit.BYTE, maxRetainedSizeAmount))
        );
    }
    
    public void setMinAllowedContentCacheSize(MemoryUnit unit, double arg)
    {
        // The cast truncates toward zero, unlike deallocExcess which rounds.
        this.setMinAllowedContentCacheSizeInBytes(
            (long) unit.convertAmountTo(MemoryUnit.BYTE, arg)
        );
    }
    public void setMinAllowedContentCacheSizeInBytes(long arg)
    {
        this.minAllowedContentCacheSizeInBytes = arg;
    }
    
    /**
     * Out-of-range values are logged and clamped, e.g. 1.5 is stored as 1.0, which then admits
     * only instances of exactly the requested byte count.
     */
    public void setMinPerBitmapAllocMemUtilizationFrac(float arg)
    {
        if (arg < 0)
            this._Log.w("arg < 0f; auto-clamped to range [0..1].");
        else if (arg > 1)
            this._Log.w("arg > 1f; auto-clamped to range [0..1].");
        
        this.minPerBitmapAllocMemUtilizationFrac =
            fp.clamp01(arg);
    }
    //endregion
    
    /* *******************************************************************************************
    * 5. Private -> Methods */ //region
    private IPooledBitmapRef acquireUnusedOrNewInstance(BitmapSpecs newSpecs, @Nullable PooledBitmapContentOptions newContentOptions)
    {
        // All size checks below compare byte counts rather than dimensions, so an instance of a
        // different shape or config can be chosen and reconfigured.
        final long newSpecsByteCount = newSpecs.computeByteCount();
        
        /* NOTE: We try finding an unused content-less instance (first priority) that has a size
         *  equal-to or greater than requested.
         */
        {
            // Content-less instances are tried first, so that cached decoded content is kept as
            // long as possible.
            final ArrayList<Bitmap> recycableBitmapInstanceList = this.instanceDatabase.getUnusedContentlessBitmapLruList();
            
            if (!recycableBitmapInstanceList.isEmpty())
            {
                final ArrayList<ScoredBitmapInfo> recyclableCandidateList = new ArrayList<>();
                
                for (final Bitmap cBitmapInstance : recycableBitmapInstanceList)
                {
                    final long cBitmapInstanceByteCount = this.instanceDatabase.getAllocByteCount(cBitmapInstance);
                    
                    /* NOTE: Is size of existing instance equal-to or larger than desired? */
                    if (cBitmapInstanceByteCount < newSpecsByteCount)
                        continue;
                    
                    /* NOTE: Is allocated memory utilization of existing instance equal-to or
                     *  better than required threshold?
                     */
                    if (this.minPerBitmapAllocMemUtilizationFrac != null)
                    {
                        final double tmpEffectiveAllocMemUtilizationFrac =
                            ((double) newSpecsByteCount) / cBitmapInstanceByteCount;
                        
                        if (tmpEffectiveAllocMemUtilizationFrac < this.minPerBitmapAllocMemUtilizationFrac)
                            continue;
                    }
                    
                    // Candidates are ranked by wasted bytes, so the tightest fit wins; ties keep
                    // LRU order provided the sort is stable.
                    final long sizeDiff = cBitmapInstanceByteCount - newSpecsByteCount;
                    
                    recyclableCandidateList.add(
                        new ScoredBitmapInfo(cBitmapInstance, sizeDiff)
                    );
                }
                
                if (!recyclableCandidateList.isEmpty())
                {
                    CollectionOps.sort(recyclableCandidateList, (e,o) ->
                        Long.compare(e.assignedScore, o.assignedScore)
                    );
                    
                    final Bitmap selectedInstance = recyclableCandidateList.get(0).instance;
                    
                    return this.prepareNewPooledBitmapRef(selectedInstance, newSpecs, newContentOptions);
                }
            }
        }
        
        
        /* NOTE: Should *non* content-less ("content-initialized") existing-instances be considered?
         *  (If they are considered, which (recyclable) instance with a size EQUAL-TO or LARGER than
         *  the new-requested ones should be selected?
         */
        {
            // Content-holding instances are only sacrificed when growing the pool would pass the
            // content cache floor; below it, a new bitmap is allocated instead.
            final boolean exceedsMaxAllowedSize =
                (this.minAllowedContentCacheSizeInBytes == null) ||
                    (this.totalAllocMemoryInBytes.get() + newSpecsByteCount > this.minAllowedContentCacheSizeInBytes);
            
            if (exceedsMaxAllowedSize)
            {
                final ArrayList<Bitmap> recycableBitmapInstanceList = this.instanceDatabase.getUnusedContentHoldingBitmapLruList();
                
                if (!recycableBitmapInstanceList.isEmpty())
                {
                    final ArrayList<ScoredBitmapInfo> recyclableCandidateList = new ArrayList<>();
                    
                    for (final Bitmap cBitmapInstance : recycableBitmapInstanceList)
                    {
                        final long bitmapInstanceByteCount = this.instanceDatabase.getAllocByteCount(cBitmapInstance);
                        
                        /* NOTE: Is size of existing instance equal-to or larger than desired? */
                        if (bitmapInstanceByteCount < newSpecsByteCount)
                            continue;
                        
                        /* NOTE: Is allocated memory utilization of existing instance equal-to or
                         *  better than required threshold?
                         */
                        if (this.minPerBitmapAllocMemUtilizationFrac != null)
                        {
                            final double tmpEffectiveAllocMemUtilizationFrac =
                                ((double) newSpecsByteCount) / bitmapInstanceByteCount;
                            
                            if (tmpEffectiveAllocMemUtilizationFrac < this.minPerBitmapAllocMemUtilizationFrac)
                                continue;
                        }
                        
                        final long sizeDiff = bitmapInstanceByteCount - newSpecsByteCount;
                        
                        recyclableCandidateList.add(
                            new ScoredBitmapInfo(cBitmapInstance, sizeDiff)
                        );
                    }
                    
                    if (!recyclableCandidateList.isEmpty())
                    {
                        CollectionOps.sort(recyclableCandidateList, (e,o) ->
                            Long.compare(e.assignedScore, o.assignedScore)
                        );
                        
                        final Bitmap selectedInstance = recyclableCandidateList.get(0).instance;
                        
                        return this.prepareNewPooledBitmapRef(selectedInstance, newSpecs, newContentOptions);
                    }
                }
            }
        }
        
        // No suitable unused instance was found, so a new bitmap is allocated.
        return this.prepareNewPooledBitmapRef(null, newSpecs, newContentOptions);
    }
    
    private Long computeTotalAllocMemoryInBytes()
    {
        return LongOps.sumFrom(instanceDatabase.getBitmapList(),
            instanceDatabase::getAllocByteCount
        );
    }
    
    /**
     * Invoked by the database when a leased bitmap is returned; it only logs.
     */
    private void logBitmapReturned(Bitmap returnedInstance)
    {
        final BitmapSpecs specs = BitmapOps.getSpecsFrom(returnedInstance);
        final PooledBitmapDatabase.Record rec = instanceDatabase.getBitmapRecord(returnedInstance);
        
        if (rec.contentKey != null)
            _Log.i("Retrieved content-instance with format: " + specs + " (content-identifier: \"" + rec.contentKey + "\")");
        else
            _Log.i("Retrieved content-less instance with format: " + specs);
    }
    
    /**
     * Acquires the passed-in "subject" instance (or a new one if the passed-in value is null)
     *  an returns its respective {@link IPooledBitmapRef}() object, optionally further initializing
     *  its content from the passed-in {@link PooledBitmapContentOptions} (if one was provided).
     * @param subject A pre-determined {@link Bitmap} instance
     *   (e.g. one that was grabbed from the pool's current set-of-instances), or a null-value.
     * @param newSpecs The {@link BitmapSpecs}() instance of the to-be {@link Bitmap}().
     * @param newContentOptions Optional further initialization options that are to be applied to the
     *   loaded instance.
     * @return The respective "PooledBitmapRef"() instance of the prepared + populated {@link Bitmap}().
     */
    private IPooledBitmapRef prepareNewPooledBitmapRef(@Nullable Bitmap subject, BitmapSpecs newSpecs,
                                                       @Nullable PooledBitmapContentOptions newContentOptions)
    {
        /* NOTE: In the event a candidate was NOT provided (e.g. no "redundant options" satisfied
         *  criteria, allocate new Bitmap() instance for use),
         */
        if (subject == null)
        {
            subject = instanceDatabase.allocBitmap(newSpecs);
            
            {
                final String tmpDescription = "content identifier: " + (newContentOptions != null ? "\"" + newContentOptions.ContentIdentifier + "\"" : "N/A");
                
                _Log.i("Instantiated new instance with format: " + newSpecs + " (utilization: " + BitmapOps.computeAllocatedMemoryUtilization(subject).toString(2) + ")" + " (" + tmpDescription + ")");
            }
        }
        /* NOTE: If a candidate *was* provided, and it matches new specifications, then
         *  it is safe to re-use it "as-is",
         */
        else if (BitmapOps.matchesSpecs(subject, newSpecs))
        {
            // Pixels are cleared so the caller never sees the previous user's image.
            subject.eraseColor(0);
            
            {
                final String tmpDescription = "content identifier: " + (newContentOptions != null ? "\"" + newContentOptions.ContentIdentifier + "\"" : "N/A");
                
                _Log.i("Reused existing instance with format: " + newSpecs + " (utilization: " + BitmapOps.computeAllocatedMemoryUtilization(subject).toString(2) + ")" + " (" + tmpDescription + ")");
            }
        }
        /* NOTE: At this point, if an instance was provided, we have determined that it is
         *  sufficient to know that it is large enough to 'accommodate' a new bitmap with our specifications.
         *
         * Therefore we can simply "re-apply" our specs to it disregarding what they were previously, and
         *  consider it a "newly-allocated" instance.
         */
        else
        {
            // The original specs are captured before reconfigure only for the log line below.
            final BitmapSpecs origSpecs = BitmapOps.getSpecsFrom(subject);
            
            /* TODO: Verify 'reconfigured' instance is still valid? */
            BitmapOps.reconfigure(subject, newSpecs);
            subject.eraseColor(0);
            
            {
                final String tmpDescription = "content identifier: " + (newContentOptions != null ? "\"" + newContentOptions.ContentIdentifier + "\"" : "N/A");
                
                _Log.i("Re-purposed existing instance into format: " + newSpecs + " (utilization: " + BitmapOps.computeAllocatedMemoryUtilization(subject).toString(2) + ")" + " (original format: " + origSpecs + ")" + " (" + tmpDescription + ")");
            }
        }
        
        
        if (newContentOptions != null)
        {
            // The content key is set before the ref is created so the record already carries the
            // new identifier when it is leased.
            instanceDatabase.setContentKey(subject, newContentOptions.ContentIdentifier);
            
            final IPooledBitmapRef resultRef = instanceDatabase.createBitmapRef(subject);
            
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            
            final Bitmap _decodedBitmap;
            try
            {
            /* NOTE: This setting preemptively prevents any memory-allocations / perf. overhead
             *  from being performed (via a 'dummy pre-pass' by the passed-in decode-func).
             */
            decodeOptions.inJustDecodeBounds = true;
            // Bounds-only pre-pass: the initializer fills the decode options' output fields
            // without allocating pixels.
            newContentOptions.ContentInitializer.invoke(decodeOptions);
            
            /* For the context of the 'application of passed-in options', they should now be used
             *  as necessary for an "actual" Bitmap allocation (NOT a dry-run) using those options.
             */
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inMutable = true;
            // Decoding into the pooled instance requires it to be mutable and compatible, which is
            // why scaling and subsampling are disabled and the config is pinned.
            decodeOptions.inBitmap = subject;
            decodeOptions.inScaled = false;
            decodeOptions.inSampleSize = 1;
            decodeOptions.inPreferredConfig = subject.getConfig();
            
            _decodedBitmap = newContentOptions.ContentInitializer.invoke(decodeOptions);
            }
            catch (Throwable ex)
            {
                instanceDatabase.clearContentKey(subject);
                resultRef.release();
                throw ex;
            }
            
            /* NOTE: The content initializer func. is expected to decode into the given 'inBitmap'
             *  instance rather than allocating a new one.
             */
            if (_decodedBitmap != subject)
            {
                instanceDatabase.clearContentKey(subject);
                resultRef.release();
                throw new UnexpectedScenarioException("_decodedBitmap != newBitmap");
            }
            
            return resultRef;
        }
        else /* No Content Options Provided */
        {
            // Clearing the key prevents a later content lookup from matching stale pixels that
            // were just erased.
            instanceDatabase.clearContentKey(subject);
            
            return instanceDatabase.createBitmapRef(subject);
        }
    }
    //endregion
    
    
    private static final class ScoredBitmapInfo
    {
        /**
         * Boxed Long, yet compared with Long.compare, so a score left unset by the one-argument
         * constructor would throw when sorted.
         */
        public Long assignedScore;
        public Bitmap instance;
        public ScoredBitmapInfo(Bitmap instance) { this.instance = instance; }
        public ScoredBitmapInfo setAssignedScore(long value) {
            this.assignedScore = value;
            return this;
        }
        public ScoredBitmapInfo(Bitmap instance, long assignedScore) {
            this.instance = instance;
            this.assignedScore = assignedScore;
        }
    }
}
