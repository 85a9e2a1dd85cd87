/*
 * Drives a ViewPager where each page's key object is the item itself: instantiateItem builds a
 * wrapper through the subclass, adds its view to the container and returns the item.
 * isViewFromObject, getItemPosition and destroyItem then find the wrapper or index again from that
 * item. Subclasses supply items through reassignItemObjs, which rebuilds the list and the
 * item-to-index table and notifies the pager, which then asks getItemPosition where each live page
 * went. startUpdate and finishUpdate count nesting, so the starting and ended hooks fire once
 * around each outermost update pass.
 */
package com.misarel.mx.android.uiUtil;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.StrictHashtable;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScope;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

import java.util.ArrayList;

/**
 * Pager adapter whose page objects are the item objects themselves, with views made through
 * wrappers kept per item object.
 */
public abstract class MxPagerAdapter<TItemObj, TItemViewWrapper>
    extends PagerAdapter
    implements IScopeHolder
{

    // region ::[PROTECTED MEMBERS]
    @Override public final IScope getScope(){ return Scope;}
    protected final OwnableScopeObject Scope = new OwnableScopeObject(ClassOps.composeDisplayNameFor(getClass()));
    /**
     * Depends on Scope being initialized first, which its earlier declaration guarantees.
     */
    protected final Logger _Log = Scope.getLogger();
    // endregion

    // region ::[PRIVATE MEMBERS]
    private final ArrayList<TItemObj> indicedItemObjs = new ArrayList<>();
    /**
     * Wrappers are keyed by their item object, so they stay matched when items change positions.
     */
    private final StrictHashtable<TItemObj, TItemViewWrapper> itemObjVsItemViewWrapper = new StrictHashtable<>();
    /**
     * Rebuilt wholesale on every reassignment, so it always reflects the current list order.
     */
    private final StrictHashtable<TItemObj, Integer> itemObjVsIndexBindings = new StrictHashtable<>();
    private final ChangeNotifyingProperty<Integer> activePagePosition = new ChangeNotifyingProperty<>();
    /**
     * Counts startUpdate calls not yet matched by finishUpdate.
     */
    private int currentDataSetChangeHandlingDepth;
    // endregion

    // region ::[PUBLIC MEMBERS]
    public final IChangeNotifyingReadableProperty<Integer> ActivePagePosition = this.activePagePosition
        .setParent(this)
        .setDisplayName("ActivePagePosition")
    ;
    // endregion

    // region ::[PRIVATE METHODS]
    private final void __reassignItemObjs(@Nullable Iterable<TItemObj> newItemObjs){
        // Both tables are cleared first, so a null argument leaves an empty adapter; otherwise
        // indices are assigned 0 to n-1 in iteration order.
        indicedItemObjs.clear();
        itemObjVsIndexBindings.clear();
        if( newItemObjs != null){
            CollectionOps.addAllTo(indicedItemObjs, newItemObjs);
            for(int i = 0; i < indicedItemObjs.size(); ++i){
                itemObjVsIndexBindings.add(indicedItemObjs.get(i), i);
            }
        }
        // The pager then calls getItemPosition for each live page, and pages whose item is gone
        // report POSITION_NONE and are destroyed.
        notifyDataSetChanged();
    }
    // endregion

    // region ::[PROTECTED METHODS]
    protected final void clearAssignedItemObjs(){
        // Goes through the private path because the public one rejects null.
        __reassignItemObjs(null);
    }
    protected abstract View getViewFromWrapper(TItemViewWrapper wrapper);
    protected abstract TItemViewWrapper instantiateNewItemViewWrapperWith(TItemObj item);
    protected final TItemObj getItemObjAtIndex(int index){
        return indicedItemObjs.get(index);
    }
    protected final boolean isHandlingDataSetChange(){
        return currentDataSetChangeHandlingDepth > 0;
    }
    protected void onDataSetChangeHandlingStarting(){
        ;
    }
    protected void onDataSetChangeHandlingEnded(){
        ;
    }
    @Override
    @CallSuper
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
        // Post-increment compares the old value, so the hook fires only on the step from 0 to 1.
        if(currentDataSetChangeHandlingDepth++ == 0){
            onDataSetChangeHandlingStarting();
        }
    }
    // endregion

    // region ::[METHODS, OVERRIDEN]
    @Override
    public final int getCount() {
        return indicedItemObjs.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // With items [A, B, C] reassigned to [C, A], C reports 0, A reports 1 and B reports
        // POSITION_NONE.
        Integer objPosBuf = itemObjVsIndexBindings.tryGetOtherwiseNull((TItemObj) object);
        return objPosBuf != null
            ? objPosBuf
            : POSITION_NONE
        ;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        TItemViewWrapper wrapperBuf = itemObjVsItemViewWrapper.tryGetOtherwiseNull((TItemObj) object);
        // A view matches only when a live wrapper exists for that object.
        return wrapperBuf == null
            ? false
            : getViewFromWrapper(wrapperBuf) == view
        ;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        TItemObj itemObj = indicedItemObjs.get(position);
        TItemViewWrapper wrapperInstance = instantiateNewItemViewWrapperWith(itemObj);
        itemObjVsItemViewWrapper.add(itemObj, wrapperInstance);
        // The view fills the container, and the item itself is returned as the page key.
        container.addView(getViewFromWrapper(wrapperInstance), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return itemObj;
    }

    protected void onDestroyItemViewWrapper(TItemViewWrapper subject){
        ;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // An object without a live wrapper is ignored, so repeated destroy calls are harmless.
        TItemViewWrapper mayBeObjToDestroy = itemObjVsItemViewWrapper.tryGetOtherwiseNull((TItemObj) object);
        if( mayBeObjToDestroy == null){
            return;
        }
        // The view is removed, then the subclass hook sees the wrapper, and only then is the
        // mapping dropped.
        container.removeView(getViewFromWrapper(mayBeObjToDestroy));
        onDestroyItemViewWrapper(mayBeObjToDestroy);
        itemObjVsItemViewWrapper.remove((TItemObj) object);
    }

    @Override
    @CallSuper
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Pre-decrement compares the new value, so the hook fires only on the step from 1 to 0.
        if(--currentDataSetChangeHandlingDepth == 0){
            onDataSetChangeHandlingEnded();
        }
    }
    // endregion

    // region ::[METHODS, PROTECTED]

    protected final void reassignItemObjs(Iterable<TItemObj> newItemObjs){
        // Callers must pass a list; use clearAssignedItemObjs to empty the adapter.
        if(newItemObjs == null){
            throw new NullArgumentException("newItemObjs");
        }
        __reassignItemObjs(newItemObjs);
    }

    // endregion

}
