/*
 * Keeps a Record for each bitmap owned by a pool, keyed by the Bitmap object. Each record holds
 * its lease count, its content key and its return order. A ref from createBitmapRef releases
 * through ReleaseBitmapAction into releaseBitmap and then decrementBitmapRefCount. When the count
 * reaches zero, the record is stamped with a return number and the returned callback fires. The
 * unused LRU lists sort idle records by that number, and allocation and deallocation fire the
 * allocation-change callback.
 */
package com.misarel.mx.android.bitmapPooling;

import android.graphics.Bitmap;
import android.os.Build;

import com.misarel.mx.android.BitmapOps;
import com.misarel.mx.android.BitmapSpecs;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.Property;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;

import java.util.ArrayList;
import java.util.LinkedList;

final class PooledBitmapDatabase {

  private final StrictHashtable<Bitmap, Record> primaryTable =
    new StrictHashtable<>();

  /**
   * Fired after every allocBitmap and deallocBitmap; it may be null.
   */
  private Action onAllocationChangeCallback;
  /**
   * Receives the bitmap each time its lease count drops to zero.
   */
  private Action1<Bitmap> onBitmapReturnedCallback;

  /**
   * Starts at 0 and counts down, so every later return is stamped with a smaller number.
   */
  private long returnCounter;

  public static final class Record implements Cloneable {

    public Bitmap            instance;
    /**
     * Byte size computed from the specs at allocation; it is read only on pre-KitKat devices,
     * where the Bitmap cannot report its own allocation size.
     */
    public int               allocByteCount;

    /**
     * A null key marks the bitmap as contentless; a non-null key marks it as holding content.
     */
    public String            contentKey;

    public int               refCount;

    /**
     * Stays null until the first return, so bitmaps that were never leased and returned stay out
     * of the LRU lists.
     */
    public Long              returnNumber;

    public Record() { }
    public Record(Bitmap instance, int allocByteCount) {
      this.instance = instance;
      this.allocByteCount = allocByteCount;
    }

    public boolean isOnLease() { return this.refCount > 0; }

    @Override
    public Record clone() {
      try {
        // Object.clone gives a shallow copy; the instance field still points to the same Bitmap.
        return (Record) super.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

  }

  /**
   * Collects idle records, meaning not leased and returned at least once, then keeps them only if
   * their content kind is allowed by the two flags. Passing both flags as false yields an empty
   * list.
   */
  private ArrayList<Bitmap> __getUnusedBitmapLruList(boolean includeContentless, boolean includeContentHolding) {
    var tmpList = new LinkedList<Record>();
    for (var record : this.primaryTable.__getValues()) {
      if (record.isOnLease()) { continue; }
      if (record.returnNumber == null) { continue; }
      if (!includeContentless && record.contentKey == null) { continue; }
      if (!includeContentHolding && record.contentKey != null) { continue; }
      tmpList.addLast(record);
    }

    // Long.compare unboxes returnNumber, so idle records that were never returned (null) are
    // skipped above.
    CollectionOps.sort(
      tmpList, (a, b) -> Long.compare(b.returnNumber, a.returnNumber)
    );

    // Returns the bitmaps rather than the records, ordered from least recently returned to most
    // recently returned.
    return IterableOps.toArrayList(tmpList, e -> e.instance);
  }

  /**
   * Every per-bitmap operation here runs this check, except getAllocByteCount and the bitmap list
   * getters, so a null, recycled or immutable bitmap is rejected before the table is touched.
   */
  private void _assertIsCompatibleBitmapRefArg(Bitmap instance) {
    if (instance == null) { throw new NullArgumentException("instance"); }
    if (instance.isRecycled()) { throw new IllegalArgumentException("instance.isRecycled()"); }
    if (!instance.isMutable()) { throw new IllegalArgumentException("!instance.isMutable()"); }
  }

  //----------------------------------------------------------------------------

  private void decrementAndClearRef(
    final Bitmap instance,
    final Property<Action> onRelease
    ) {

    // The count is decremented before onRelease is cleared, so if decrementing throws, the ref
    // keeps its release action.
    this.decrementBitmapRefCount(instance);
    // Clearing the shared property makes the ref's release a no-op from then on, which stops a
    // double release from lowering the count twice.
    onRelease.set(null);
  }

  //----------------------------------------------------------------------------

  public Bitmap allocBitmap(final BitmapSpecs newInstanceSpecs) {
    var instance = BitmapOps.newFromSpecs(newInstanceSpecs);
    // The new record has refCount 0 and a null returnNumber, so it stays out of the LRU lists
    // until it has been leased and returned once.
    this.primaryTable.add(
      instance, new Record(instance, newInstanceSpecs.computeByteCount()));

    ActionOps.invokeNullSafe(this.onAllocationChangeCallback);
    return instance;
  }

  //----------------------------------------------------------------------------

  public void clearContentKey(final Bitmap instance) {
    _assertIsCompatibleBitmapRefArg(instance);

    this.primaryTable.get(instance).contentKey = null;
  }

  public IPooledBitmapRef createBitmapRef(final Bitmap instance) {
    _assertIsCompatibleBitmapRefArg(instance);

    // The lease is counted before the ref object exists, so the count already includes this ref
    // when the caller receives it.
    this.incrementBitmapRefCount(instance);

    var refProperty = Property.<Bitmap>newNullable(instance);
    var onRelease = Property.<Action>newNullable();
    // The action is given its own holder property, which lets releaseBitmap clear it after the
    // first release.
    onRelease.set(new ReleaseBitmapAction(this, instance, onRelease));

    return new IPooledBitmapRef() {
      @Override
      public void release() {
        // After the first release onRelease holds null, so repeated calls do nothing.
        ActionOps.invokeNullSafe(onRelease.get());
      }

      @Override
      public Bitmap getInstance() {
        if (refProperty.get() == null) { throw new InvalidOperationException("Bitmap-reference had already been released."); }
        return refProperty.get();
      }
    };
  }

  public void deallocBitmap(final Bitmap instance) {
    _assertIsCompatibleBitmapRefArg(instance);

    // Only a bitmap with refCount 0 can be deallocated; a leased bitmap throws instead of being
    // recycled under its holder.
    if (this.primaryTable.get(instance).isOnLease()) {
      throw new InvalidOperationException("primaryTable.get(instance).isOnLease()");
    }

    // The record is removed before the bitmap is recycled, so the table never holds a recycled
    // bitmap.
    this.primaryTable.remove(instance);
    instance.recycle();

    ActionOps.invokeNullSafe(this.onAllocationChangeCallback);
  }

  public void decrementBitmapRefCount(final Bitmap instance) {
    _assertIsCompatibleBitmapRefArg(instance);
    // A release with the count already at 0 throws, so the count can never go negative.
    if (!this.primaryTable.get(instance).isOnLease()) {
      throw new InvalidOperationException("!primaryTable.get(instance).isOnLease()");
    }

    this.primaryTable.get(instance).refCount--;

    if (!this.primaryTable.get(instance).isOnLease()) {
      // The post-decrement stamps the current counter value and then lowers it. For example, the
      // first return gets 0, the next gets -1 and the one after gets -2, so sorting descending
      // puts the oldest return first.
      this.primaryTable.get(instance).returnNumber = this.returnCounter--;
      ActionOps.invokeNullSafe(this.onBitmapReturnedCallback, instance);
    }
  }

  public long getAllocByteCount(final Bitmap instance) {
    // On API 19 and above, the live allocation size is read from the bitmap; earlier versions use
    // the byte count stored when the bitmap was allocated.
    return
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
      ? instance.getAllocationByteCount()
      : this.primaryTable.get(instance).allocByteCount;
  }

  public ArrayList<Bitmap> getBitmapList() {
    return IterableOps.toArrayList(this.primaryTable.__getKeys());
  }

  public Record getBitmapRecord(final Bitmap instance) {
    _assertIsCompatibleBitmapRefArg(instance);
    // Hands out a clone, so callers can read the fields without changing the stored record.
    return this.primaryTable.get(instance).clone();
  }

  public ArrayList<Bitmap> getLeasedBitmapList() {
    return IterableOps.selectFrom(
      this.primaryTable.__getValues(),
      Record::isOnLease,
      e -> e.instance
    );
  }

  public ArrayList<Record> getRecordList() {
    return IterableOps.toArrayList(this.primaryTable.__getValues());
  }

  public ArrayList<Bitmap> getUnusedBitmapLruList() {
    // Both flags are true, so idle bitmaps with and without content keys are returned together.
    return this.__getUnusedBitmapLruList(true, true);
  }

  public ArrayList<Bitmap> getUnusedContentHoldingBitmapLruList() {
    return this.__getUnusedBitmapLruList(false, true);
  }

  public ArrayList<Bitmap> getUnusedContentlessBitmapLruList() {
    return this.__getUnusedBitmapLruList(true, false);
  }

  public void incrementBitmapRefCount(final Bitmap instance) {
    _assertIsCompatibleBitmapRefArg(instance);
    // The count has no upper bound, and each increment needs its own matching decrement before the
    // bitmap counts as idle.
    this.primaryTable.get(instance).refCount++;
  }

  public void setContentKey(final Bitmap instance, final String arg) {
    _assertIsCompatibleBitmapRefArg(instance);
    this.primaryTable.get(instance).contentKey = arg;
  }

  public void setOnAllocationChangeCallback(final Action arg) {
    this.onAllocationChangeCallback = arg;
  }

  public void setOnBitmapReturnedCallback(final Action1<Bitmap> arg) {
    this.onBitmapReturnedCallback = arg;
  }

  //============================================================================

  public void releaseBitmap(Bitmap bitmap, Property<Action> onRelease) {
    // Entry point for ReleaseBitmapAction; it decrements the lease and disarms the ref's release
    // property.
    this.decrementAndClearRef(bitmap, onRelease);
  }



}
