/*
 * Immutable snapshot of one pooled bitmap's state: its allocated bytes, lease count, specs and
 * content identifier. The byte count and specs are read from the bitmap when the object is built,
 * while the lease count and identifier are supplied by the caller. toString formats these values
 * for logging, with the byte count shown in human-readable units.
 */
package com.misarel.mx.android.bitmapPooling;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.BitmapSpecs;
import com.misarel.mx.java.MemoryUnit;
import com.misarel.mx.java.debugUtil.ToStringBuilder;

/** Stores and exposes metadata/stats about a {@link android.graphics.Bitmap}
  * that is being managed by a pool.
  */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PooledBitmapMetadata {

  //============================================================================
  // @group State
  //============================================================================

  public final long AllocatedBytes;

  /**
   * Supplied by the caller rather than read from the bitmap, so it reflects the lease count at the
   * moment of construction.
   */
  public final int LeasedRefCount;

  /** The current format of the source bitmap.
    * That is, the bitmap's configuration and dimensions.
    */
  public final BitmapSpecs CurrentFormat;

  /**
   * Null when the bitmap holds no keyed content.
   */
  @Nullable
  public final String CurrentContentIdentifier;

  //============================================================================
  // @group Constructor
  //============================================================================

  PooledBitmapMetadata(
    Bitmap subject,
    int leasedRefCount,
    @Nullable String currentContentIdentifier
    ) {

    // getAllocationByteCount needs API 19, hence the KITKAT target. It can exceed the size implied
    // by CurrentFormat when a larger buffer has been reused.
    this.AllocatedBytes = subject.getAllocationByteCount();
    this.LeasedRefCount = leasedRefCount;
    // The width, height and config are captured now; later reconfiguration of the bitmap does not
    // update this field.
    this.CurrentFormat = BitmapOps.getSpecsFrom(subject);
    this.CurrentContentIdentifier = currentContentIdentifier;
  }

  @Override
  @NonNull
  public String toString() {
    // Only the allocated size is converted to memory units; the other properties are appended as
    // they are.
    return (
      new ToStringBuilder()
        .setRepresentedClass(PooledBitmapMetadata.class)
        .appendProperty(
          "(allocated size)", MemoryUnit.bytesToStandardString( this.AllocatedBytes))
        .appendProperty("LeasedRefCount", this.LeasedRefCount)
        .appendProperty("CurrentFormat", this.CurrentFormat)
        .appendProperty("ContentIdentifier", this.CurrentContentIdentifier)
        .toString()
    );
  }

}
