/*
 * Holds a snapshot of a pool's memory use, built by BitmapPool.compileMetadata. It records the
 * bytes allocated across every pooled bitmap, the bytes used by the bitmaps currently leased, and
 * one metadata entry per pooled record. toString turns it into a multi-line report for logging.
 */
package com.misarel.mx.android.bitmapPooling;

import androidx.annotation.NonNull;

import com.misarel.mx.java.ImmutableList;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.MemoryUnit;
import com.misarel.mx.java.debugUtil.ToStringBuilder;

import java.util.Collection;

public final class BitmapPoolMetadata
{
    public final long AllocatedMemoryInBytes;
    /**
     * This sums only the leased bitmaps. It can be lower than AllocatedMemoryInBytes when unused
     * instances sit in the pool, or when a bitmap uses less than its allocation.
     */
    public final long UtilizedMemoryInBytes;
    
    public final ImmutableList<PooledBitmapMetadata> PooledInstanceMetadata;
    
    BitmapPoolMetadata(long allocatedMemoryInBytes, long utilizedMemoryInBytes,
                       Collection<PooledBitmapMetadata> pooledBitmapMetadata)
    {
        this.AllocatedMemoryInBytes = allocatedMemoryInBytes;
        this.UtilizedMemoryInBytes = utilizedMemoryInBytes;
        
        this.PooledInstanceMetadata =
            ImmutableList.fromIterable(pooledBitmapMetadata);
    }
    
    @NonNull
    @Override
    public String toString()
    {
        // Sizes are formatted with MemoryUnit.bytesToStandardString. The instance list starts with
        // a newline so it begins below its label, and each entry is prefixed by two tabs and a
        // dash.
        return new ToStringBuilder()
            .setRepresentedClass(BitmapPoolMetadata.class)
            .makeMultiLine()
            .overridePropertyLineSeparator("\t")
            .appendProperty("(total alloc. size)",
                MemoryUnit.bytesToStandardString(this.AllocatedMemoryInBytes))
            .appendProperty("(total util. size)",
                MemoryUnit.bytesToStandardString(this.UtilizedMemoryInBytes))
            .appendProperty("PooledInstanceMetadata", "\n" + IterableOps.toMultiLineString(this.PooledInstanceMetadata, e -> "\t\t- " + e))
            .toString();
    }
}
