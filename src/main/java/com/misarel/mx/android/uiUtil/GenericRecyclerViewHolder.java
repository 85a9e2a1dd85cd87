package com.misarel.mx.android.uiUtil;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.interfaces.IDisposable;

@SuppressWarnings("WeakerAccess")
public abstract class GenericRecyclerViewHolder<T>
        extends RecyclerView.ViewHolder
        implements IDisposable {

    //region --- Sub types ---

    public interface CreationFunc<T> {

        /**
         * Builds a holder for the given container; called when the adapter needs a new holder for
         * a map key.
         */
        GenericRecyclerViewHolder<T> invoke(ViewGroup container);

    }

    //endregion

    //region --- Members ---

    private boolean isDisposed;

    //endregion

    //region --- Constructor ---

    public GenericRecyclerViewHolder(View view) { super(view); }

    //endregion

    //region --- Helpers ---

    protected void assertNotDisposed() {
        if (isDisposed) { throw new InvalidPostDisposalOperationException(); }
    }

    //endregion

    //region --- IDisposable implementation ---

    @Override
    public void dispose() {

        // Repeat calls return early, so onDisposed runs at most once per holder.
        if (isDisposed) { return; }
        isDisposed = true;

        onDisposed();

    }

    //endregion

    //region --- Abstract techniques ---

    public abstract void onBind(T item);

    //endregion

    //region --- Virtual hooks ---

    protected void onDisposed() {}

    //endregion

}
