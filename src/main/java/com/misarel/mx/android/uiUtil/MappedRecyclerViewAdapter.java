/*
 * Adapts a staged list of items to a RecyclerView by mapping each item to a key, each key to a
 * view-type number and each view type to a factory that builds its holder. Subclasses declare a
 * factory per key, fill ItemBuffer, then call commitBufferedItems; only committed items are shown,
 * so buffer edits stay invisible until that commit. getItemViewType asks the subclass for an
 * item's key and looks up its type, and onCreateViewHolder builds the holder from that type's
 * factory and ties it to the adapter's disposal. After dispose, every method that checks disposal
 * throws.
 */
package com.misarel.mx.android.uiUtil;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.java.ClassOps;
import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.ListWrapper;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.interfaces.IList;
import com.misarel.mx.java.interfaces.IReturnsSelf;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MappedRecyclerViewAdapter<TMapKey, TItemBase, TSelf extends MappedRecyclerViewAdapter<TMapKey, TItemBase, TSelf>>
    extends RecyclerView.Adapter<GenericRecyclerViewHolder>
    implements IReturnsSelf, IDisposable
{

    // region ::[CTOR]
    public MappedRecyclerViewAdapter(){

    }
    // endregion

    // region ::[PRIVATE MEMBERS]
    private boolean isDisposed;
    /**
     * View-type numbers are handed out in first-declaration order from the map's size at that
     * moment, so keys give 0, 1, 2 and so on.
     */
    private final HashMap<TMapKey, Integer> viewTypeBindings = new HashMap<>();
    private final HashMap<Integer, GenericRecyclerViewHolder.CreationFunc> creationFuncBindings = new HashMap<>();
    /**
     * Holds what the RecyclerView currently sees, while itemBuffer holds the staged list that
     * commitBufferedItems copies in.
     */
    private final ArrayList<TItemBase> activeItems = new ArrayList<>();
    private final ListWrapper<TItemBase> itemBuffer = new ListWrapper<>();
    private final ActionEvent onDisposed = new ActionEvent()
            .setInstanceNamespace(getClass())
            .setDisplayName("Disposed")
    ;
    // endregion

    // region ::[PUBLIC MEMBERS]
    public final IList<TItemBase> ItemBuffer = itemBuffer;
    // endregion

    // region ::[METHODS, PRIVATE]
    private void _assertNotDisposed(){
        if(isDisposed){
            throw new InvalidPostDisposalOperationException();
        }
    }
    // endregion

    // region ::[METHODS, PUBLIC]
    public final void commitBufferedItems(){
        _assertNotDisposed();
        activeItems.clear();
        CollectionOps.addAllTo(activeItems, itemBuffer);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public final <TItem extends TItemBase, THolder extends GenericRecyclerViewHolder<TItem>> TSelf declareViewHolderClassFor(TMapKey mapKey, Class<THolder> holderClass){
        // The holder is built by reflection from holderClass, and the parent view group passed to
        // the factory is not used.
        return this.declareViewHolderCreationFuncFor(mapKey, (GenericRecyclerViewHolder.CreationFunc<TItem>)(parentViewGroup -> ClassOps.<THolder>newInstanceOf(holderClass)));
    }
    @SuppressWarnings("unchecked")
    public final <TItem extends TItemBase> TSelf declareViewHolderCreationFuncFor(TMapKey mapKey, GenericRecyclerViewHolder.CreationFunc<? super TItem> creationFunc){
        _assertNotDisposed();
        // Redeclaring a key keeps its view type and only replaces its factory; declaring keys A,
        // B, A gives types 0 and 1, and A's second factory replaces its first.
        if(!viewTypeBindings.containsKey(mapKey)){
            viewTypeBindings.put(mapKey, viewTypeBindings.size());
        }
        creationFuncBindings.put(viewTypeBindings.get(mapKey), creationFunc);
        onViewHolderCreationFuncDeclaredFor(mapKey);
        return (TSelf) self();
    }

    @Override
    public final void dispose() {
        // Repeat calls return here, so disposal work runs only once.
        if(isDisposed){
            return;
        }
        isDisposed = true;
        // free up memory
        viewTypeBindings.clear();
        creationFuncBindings.clear();
        activeItems.clear();
        itemBuffer.dispose();
        // notify callbacks before disposing the event itself
        onDisposed.invoke();
        onDisposed.dispose();
    }

    protected final Iterable<TMapKey> getDeclaredMapKeys(){
        return viewTypeBindings.keySet();
    }

    @Override
    public final int getItemCount() {
        _assertNotDisposed();
        return activeItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        _assertNotDisposed();
        // Every key returned by evaluateMapKeyForItem must have been declared first; otherwise the
        // lookup yields null and unboxing it to int throws.
        return viewTypeBindings.get(evaluateMapKeyForItem(activeItems.get(position)));
    }

    /**
     * Anything staged in the buffer is discarded, and the new items become visible at once through
     * the commit.
     */
    public final void replaceCurrentItemsWith(Iterable<? extends TItemBase> items){
        itemBuffer.clear();
        itemBuffer.addAll(items);
        commitBufferedItems();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(@NonNull GenericRecyclerViewHolder holder, int position) {
        _assertNotDisposed();
        holder.onBind(activeItems.get(position));
    }

    @NonNull
    @Override
    public final GenericRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        _assertNotDisposed();
        GenericRecyclerViewHolder createdViewHolder = creationFuncBindings.get(viewType).invoke(parent);
        // Ties the holder's lifetime to this adapter, so dispose cleans up every holder it
        // created.
        onDisposed.addCallback(createdViewHolder::dispose);

        return createdViewHolder;
    }
   // endregion

    // region ::[METHODS, PROTECTED]
    protected abstract TMapKey evaluateMapKeyForItem(TItemBase item);

    protected void onViewHolderCreationFuncDeclaredFor(TMapKey mapKey) {

    }
    // endregion
}
