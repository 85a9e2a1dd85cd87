/*
 * Holds an ordered list of ad items, tracks which one is currently being viewed, and reports
 * changes to at most one listener. The constructor copies the given items, picks the featured
 * item, then applies the provider's debug hooks. selectCurrentlyViewedItem closes the previous
 * item before opening the new one, and moves the record state from PRISTINE to DIRTY. When
 * disposal starts, the records are sealed and the viewed item is closed, using any pending end
 * reason. When disposal ends, every item is disposed. Most accessors throw once disposal has
 * ended, and the mutators throw once it has started.
 */
package com.misarel.lockscreen.core.content;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.LockScreenPrefs;
import com.misarel.lockscreen.core.instance.IAdPackage;
import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.ListOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.ArgumentStateException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

import java.util.ArrayList;

/**
 * This is an Ad Package Entity.
 *
 * It is responsible for:
 *    1. Records of items in the package.
 *    2. Current focused items in the package.
 */
public final class LockScreenContentPackage extends OwnableScopeObject implements IAdPackage {
    /**
     * Both callbacks default to no-ops, so an implementer overrides only what it needs;
     * onCurrentlyViewedItemChanged gets null for both index and item when the viewed item is
     * closed without a replacement.
     */
    public interface ItemsListener {
        default void onCurrentlyViewedItemChanged(LockScreenContentPackage package_, @Nullable Integer itemIndex, @Nullable IAdBase item) {}
        default void onItemSequenceChanged(LockScreenContentPackage package_) {}
    }
    
    /**
     * PRISTINE until the first item is selected, DIRTY after that, and SEALED once disposal
     * starts; SEALED makes selection and hot-swapping throw.
     */
    private static enum RecordState {
        PRISTINE,
        DIRTY,
        SEALED;
    }
    
    private final ArrayList<IAdBase> itemSequence;
    @Nullable
    private ItemsListener itemsListener;
    /**
     * Set only through tempWorkaround__setPendingItemViewEndReason and used when disposal closes
     * the viewed item; every call to closeCurrentlyViewedItem resets it to null.
     */
    private ContentItemViewEndReason	pendingItemViewEndReason;
    /**
     * Null whenever no item is open, which is also the state right after construction.
     */
    @Nullable
    private Integer			currentlyViewedItemIndex;
    /**
     * Stays 0 when no item qualifies or the list is empty; the provider reads it as the count of
     * history items that come before the featured one.
     */
    public int				featuredItemIndex;
    private RecordState		recordState	= RecordState.PRISTINE;
    
    LockScreenContentPackage(Iterable<IAdBase> itemSequence) {
        DisplayName.setValue(ClassOps.composeDisplayNameWithInstanceNumberFor(LockScreenContentPackage.class));
        
        this.itemSequence = new ArrayList<IAdBase>();
        CollectionOps.addAllTo(this.itemSequence, itemSequence);
        
        //Get the index for center ad
        for (int i = 0; i < this.itemSequence.size(); i++) {
            IAdBase ad_ = this.itemSequence.get(i);
            // The first item that is neither forward nor history becomes featured, e.g. [history,
            // history, X, forward] gives featuredItemIndex 2.
            if (!ad_.isForward() && !ad_.isHistory()) {
                this.featuredItemIndex = i;
                break;
            }
        }
        
        // Handlers receive the live list, so anything they add or remove is part of this package.
        LockScreenContentProvider.debugUtil_onAfterLoadedNextPackageItemsEvent.invoke(this.itemSequence);
        
        // Debug factories append at the end, after the featured index is fixed, and the shared
        // list is cleared so each factory feeds only this one package.
        for (Func<IAdBase> func : LockScreenContentProvider.debugUtil_pendingCustomAdInstantiations) {
            this.itemSequence.add(func.invoke());
        }
        LockScreenContentProvider.debugUtil_pendingCustomAdInstantiations.clear();
        
        _Log.d("Instantiated. (length = " + this.itemSequence.size() + ")");
    }
    
    /**
     * The message shows the valid range, e.g. "0...2" for three items and "N/A" for an empty list.
     */
    private void _assertItemArrayIndexInBounds(int arg) {
        if (!ListOps.isIndexInBoundsOf(itemSequence, arg)) {
            throw new ArgumentOutOfBoundsException("Index 'arg' is not within bounds of array 'items'."
                + " (Valid range: [" + (itemSequence.size() == 0 ? "N/A" : "0..." + (itemSequence.size() - 1)) + "])");
        }
    }
    
    private void _assertRecordsNotSealed() {
        if (recordState == RecordState.SEALED) {
            throw new InvalidOperationException("Records have been sealed.");
        }
    }
    
    /**
     * Rejects null and already-disposed items; it does not check the sealed state, and it notifies
     * the listener of the changed sequence.
     */
    public void __appendItem(IAdBase arg) {
        _assertDisposalNotStarted();
        if (arg == null) { throw new NullArgumentException("arg"); }
        if (arg.debugUtil_isDisposed()) { throw new ArgumentStateException("arg.debugUtil_isDisposed()"); }
        
        itemSequence.add(arg);
        if (itemsListener != null) {
            itemsListener.onItemSequenceChanged(this);
        }
    }

    /**
     * Only requires that disposal has not ended, because onDestroyStarting calls it while disposal
     * is in progress; a null reason is passed to the item as UNSPECIFIED's id.
     */
    public void closeCurrentlyViewedItem(@Nullable ContentItemViewEndReason itemViewEndReason) {
        _assertDisposalNotEnded();
        // Any reason set through tempWorkaround__setPendingItemViewEndReason() is consumed here.
        pendingItemViewEndReason = null;
        // The pending reason has already been cleared at this point, even when nothing is open.
        if (currentlyViewedItemIndex == null) { return; }
        if (itemViewEndReason == null) { itemViewEndReason = ContentItemViewEndReason.UNSPECIFIED; }
        
        _Log.d("clearCurrentlyFeaturedItem(...) --> itemViewEndReason: " + itemViewEndReason);
        
        itemSequence.get(currentlyViewedItemIndex)
            .close(itemViewEndReason.getId());
        currentlyViewedItemIndex = null;
        
        if (itemsListener != null) {
            itemsListener.onCurrentlyViewedItemChanged(this, null, null);
        }
    }
    
    @Nullable
    public Integer getCurrentlyViewedItemIndex() { _assertDisposalNotEnded(); return currentlyViewedItemIndex; }
    
    public IAdBase getItemAtIndex(int index) {
        _assertDisposalNotEnded();
        _assertItemArrayIndexInBounds(index);
        return itemSequence.get(index);
    }
    
    public int getItemCount() {
        _assertDisposalNotEnded();
        return itemSequence.size();
    }
    
    public Iterable<IAdBase> getItems() {
        _assertDisposalNotEnded();
        return itemSequence;
    }

    @Override
    protected void onDestroyEnded() {
        // Every item is disposed here, not at close time, so items stay usable until disposal
        // ends; afterwards the getters throw.
        for (IAdBase ad_ : itemSequence) {
            ad_.dispose("Associated 'LockScreenContentPackage'-instance disposed.");
        }
        itemSequence.clear();
        itemsListener = null;
        
        _Log.d("...disposal completed.");
    }
    
    @Override
    protected void onDestroyStarting() {
        _Log.d("Disposal starting...");
        _assertDisposalNotEnded();
        // The SEALED check makes the seal-and-close step run only once, even if disposal starts
        // again.
        if (recordState == RecordState.SEALED) { return; }
        recordState = RecordState.SEALED;
        _Log.i("Records have been sealed.");
        
        // Close the viewed item with the pending item view end reason, if one was set.
        if (pendingItemViewEndReason != null) {
            closeCurrentlyViewedItem(pendingItemViewEndReason);
        } else {
            // Passing null here leads closeCurrentlyViewedItem to use UNSPECIFIED.
            closeCurrentlyViewedItem(null);
        }
    }

    public void selectCurrentlyViewedItem(
            int targetIndex, @Nullable ContentItemViewEndReason prevItemViewEndReason) {
        _assertDisposalNotStarted();
        _assertRecordsNotSealed();
        _assertItemArrayIndexInBounds(targetIndex);
        // Selecting the index that is already viewed does nothing, so the item is not closed and
        // reopened.
        if (IntOps.equals(currentlyViewedItemIndex, targetIndex)) { return; }
        _Log.d("setCurrentlyViewedItemFromIndex(...) --> targetIndex: " + targetIndex
            + " -- prevItemViewEndReason: " + prevItemViewEndReason);
        
        // The previous item is closed with the caller's reason before the new index is recorded,
        // so the listener sees a close event first.
        closeCurrentlyViewedItem(prevItemViewEndReason);
        
        currentlyViewedItemIndex = targetIndex;
        if (recordState == RecordState.PRISTINE) {
            recordState = RecordState.DIRTY;
            _Log.i("Records have been created.");
        }
        
        IAdBase item = itemSequence.get(targetIndex);
        // Only the featured item opens with the provider callback and stamps openTimestamp. That
        // makes the provider hold package requests for about 5 seconds.
        if (item.isHistory() || item.isForward()) {
            item.open(null);
        } else {
            LockScreenContentProvider.openTimestamp = System.nanoTime();
            item.open(LockScreenContentProvider::backgroundOnFeaturedItemOpened);
        }
        // Each opened item is told the last known system lock-screen state, by its id.
        item.setLockScreenMode(LockScreenPrefs.getLastKnownSystemLockScreenState().getId());
        
        if (itemsListener != null) {
            itemsListener.onCurrentlyViewedItemChanged(this, targetIndex, item);
        }
    }
    
    public void setItemsListener(ItemsListener listener) {
        // A non-null listener can only be set before disposal starts, but clearing it is allowed
        // until disposal ends.
        if (listener != null) { _assertDisposalNotStarted();} else { _assertDisposalNotEnded(); }
        itemsListener = listener;
    }
    
    public void tempWorkaround__hotSwapItemAtIndex(int index, IAdBase newItem) {
        _assertDisposalNotStarted();
        _assertRecordsNotSealed();
        _assertItemArrayIndexInBounds(index);
        _Log.d("tempWorkaround__hotSwapItemAtIndex(...) --> targetIndex: " + index
            + " -- replacementItem: " + newItem);
        
        // If the swapped index is viewed, that item is closed with the hot-swap reason. The new
        // item is then reopened at the same index. Since nothing is open by then, the null
        // previous reason closes nothing.
        boolean isCurrentlyViewedItem = ObjectOps.genericEquals(currentlyViewedItemIndex, index);
        if (isCurrentlyViewedItem) {
            closeCurrentlyViewedItem(ContentItemViewEndReason.TEMP_WORKAROUND__INTERRUPTED_BY_CONTENT_PACKAGE_ITEM_HOT_SWAP);
        }
        
        IAdBase item = itemSequence.get(index);
        itemSequence.set(index, newItem);
        if (itemsListener != null) { itemsListener.onItemSequenceChanged(this); }
        if (isCurrentlyViewedItem) {
            selectCurrentlyViewedItem(index, null);
        }
        // The old item is disposed last, after it has left the list and the replacement is open.
        item.dispose("[TEMP WORKAROUND] Hot-swapped for other item in associated 'LockScreenContentPackage'-instance.");
    }
    
    public void tempWorkaround__setPendingItemViewEndReason(ContentItemViewEndReason arg) {
        if (arg == null) { throw new NullArgumentException("arg"); }
        // This reason is consumed by the next closeCurrentlyViewedItem call, whether that call
        // comes from selection, a hot swap or disposal.
        pendingItemViewEndReason = arg;
    }
    
    /**
     * @returns
     *     A value representing the index of the item in
     *     `this.getItems()`.
     *     Returns `null` if not found.
     */
    @Nullable
    public Integer tempWorkaround__tryGetItemIndex(final IAdBase target)
    {
        _assertDisposalNotEnded();
        
        if (target == null) { throw new NullArgumentException("target"); }
        
        // Matches by reference (==), not equals, and returns the first such position.
        for (int i = 0; i < itemSequence.size(); i++) {
            if (itemSequence.get(i) == target) {
                return i;
            }
        }
        
        return null;
    }
}
